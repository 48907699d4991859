/*
 * Shows a location category title in a parent row, with expand and collapse behaviour left to the
 * ParentViewHolder base.
 */
package com.pelvetro.adapters.createWine.location;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;

public class CreateWineLocationParentViewHolder extends ParentViewHolder {
    
    private TextView mTextViewTitleCategory;
    
    public CreateWineLocationParentViewHolder(View parentItemView) {
        super(parentItemView);
        mTextViewTitleCategory = (TextView) parentItemView.findViewById(R.id.default_location_parent_title);
    }
    
    public TextView getTextViewTitleCategory() {
        return mTextViewTitleCategory;
    }
    
    public void onBindParentViewHolder(CreateWineLocationParentItem item) {
        // A null item leaves the recycled row's old title in place.
        if (item != null) {
            getTextViewTitleCategory().setText(item.getTitle());
        }
        
    }
    
    
}
