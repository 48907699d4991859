/*
 * Shows a category title and an arrow drawable chosen from the item's isExpandable flag. The
 * drawable is loaded through DrawablePicker with the context kept from construction. The holder
 * sets no click listener itself; the adapter attaches its expand/collapse listener when it creates
 * the holder.
 */
package com.pelvetro.adapters.my_wines.filter.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterCategoryParentItem;
import com.pelvetro.util.DrawablePicker;

public class MyWinesFilterParentCategoryViewHolder extends ParentViewHolder {

    private TextView mTextViewTitleCategory;
    private ImageView mImageViewArrow;
    private Context mContext;

    public MyWinesFilterParentCategoryViewHolder(View itemView, Context context) {
        super(itemView);

        mContext = context;
        mImageViewArrow = itemView.findViewById(R.id.my_wines_filter_category_item_image);
        mTextViewTitleCategory = itemView.findViewById(R.id.my_wines_filter_category_item_title);

    }

    public ImageView getImageViewArrow() {
        return mImageViewArrow;
    }

    public TextView getTextViewTitleCategory() {
        return mTextViewTitleCategory;
    }

    public void onBindParentViewHolder(MyWinesFilterCategoryParentItem categoryItem) {
        if (categoryItem != null) {

            getTextViewTitleCategory().setText(categoryItem.getTitle());
            // True picks the up arrow and false the plain arrow. With a null item nothing is
            // bound, and the previous title and arrow remain.
            getImageViewArrow().setImageDrawable(DrawablePicker.getDrawableResources(mContext, categoryItem.isExpandable() ? R.drawable.ic_wines_filter_arrow_up : R.drawable.ic_wines_filter_arrow));

        }
    }
}
