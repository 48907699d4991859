/*
 * Shows one option under a category as a state button and reports taps on it to the listener held
 * by the bound item.
 */
package com.pelvetro.adapters.my_wines.filter.holders;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterChildItem;
import com.pelvetro.util.StateButton;

public class MyWinesFilterChildViewHolder extends ChildViewHolder implements View.OnClickListener {

    private StateButton mTextViewTitle;
    private MyWinesFilterChildItem mChildListItem;

    public MyWinesFilterChildViewHolder(View itemView) {
        super(itemView);
        mTextViewTitle = (StateButton) itemView;
        mTextViewTitle.setOnClickListener(this);
    }

    public StateButton getTextViewTitle() {
        return mTextViewTitle;
    }

    public void onBindChildViewHolder(MyWinesFilterChildItem child) {
        mChildListItem = child;

        // A null item is still stored, so later taps on this row do nothing, while the old text
        // and state stay on screen.
        if (mChildListItem != null) {

            getTextViewTitle().setText(mChildListItem.getTitle());
            getTextViewTitle().setState(mChildListItem.isPressState());

        }

    }


    @Override
    public void onClick(View v) {
        if (mChildListItem != null) {
            // Reports the item's own child position, not the adapter position, together with the
            // pressed state the button holds when the click arrives. The item's listener must not
            // be null.
            int position = mChildListItem.getChildPosition();
            mChildListItem.getListener().pressed(position, mTextViewTitle.isStatePressed());
        }
    }
}
