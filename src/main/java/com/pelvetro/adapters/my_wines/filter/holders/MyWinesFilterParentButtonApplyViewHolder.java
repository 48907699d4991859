/*
 * Holds the apply row and forwards a tap on its button to a listener supplied by the adapter.
 */
package com.pelvetro.adapters.my_wines.filter.holders;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;

public class MyWinesFilterParentButtonApplyViewHolder extends ParentViewHolder {
    private MyWinesFilterApplyButtonListener mApplyListener;

    public MyWinesFilterParentButtonApplyViewHolder(View itemView, MyWinesFilterApplyButtonListener listener) {
        super(itemView);
        mApplyListener = listener;
        // The apply layout must contain this id; otherwise findViewById returns null and the next
        // call throws.
        View button = itemView.findViewById(R.id.my_wines_filter_apply_button);
        button.setOnClickListener(this);
    }

    /**
     * Overrides the inherited click handling. Only the apply button is registered with this
     * holder, and a null listener makes the tap do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.my_wines_filter_apply_button:
                if (mApplyListener != null) {
                    mApplyListener.pressApply();
                }
                break;
        }
    }


    public interface MyWinesFilterApplyButtonListener {
        void pressApply();
    }
}
