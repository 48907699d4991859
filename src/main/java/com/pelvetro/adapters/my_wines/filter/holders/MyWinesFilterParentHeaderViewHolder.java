/*
 * Binds the top row of the filter list: three sort buttons that act as a one-of-three group, and
 * three wine-colour buttons that switch independently and show counts. Binding copies the item's
 * flags onto the buttons and then keeps the item itself as the click listener. Each later tap is
 * reported back to that same object with a key naming the button and the state the button holds.
 * Taps before the first non-null bind are ignored.
 */
package com.pelvetro.adapters.my_wines.filter.holders;

import android.content.Context;
import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterHeaderParentItem;
import com.pelvetro.util.StateButton;

public class MyWinesFilterParentHeaderViewHolder extends ParentViewHolder {

    /**
     * Sort buttons. Bind turns exactly one of them on and the other two off, and a tap on one
     * turns the other two off.
     */
    private StateButton mStateButtonDate;
    private StateButton mStateButtonWine;
    private StateButton mStateButtonRatings;

    /**
     * Wine-colour filter buttons, each set from its own flag with no effect on the others.
     */
    private StateButton mStateButtonTitleWineRed;
    private StateButton mStateButtonTitleWineWhite;
    private StateButton mStateButtonTitleWineOther;


    /**
     * Set to the bound header item, which therefore implements this interface. It stays null until
     * the first non-null bind.
     */
    private MyWinesFilterHeaderButtonsListener mListener;

    private Context mContext;


    /**
     * All six ids must exist in the header layout, and every button sends its clicks to this
     * holder's onClick.
     */
    public MyWinesFilterParentHeaderViewHolder(View itemView, Context context) {
        super(itemView);

        mContext = context;

        mStateButtonDate = itemView.findViewById(R.id.my_wines_filter_header_date);
        mStateButtonWine = itemView.findViewById(R.id.my_wines_filter_header_wine);
        mStateButtonRatings = itemView.findViewById(R.id.my_wines_filter_header_ratings);

        mStateButtonTitleWineRed = itemView.findViewById(R.id.my_wines_filter_header_wine_red);
        mStateButtonTitleWineWhite = itemView.findViewById(R.id.my_wines_filter_header_wine_white);
        mStateButtonTitleWineOther = itemView.findViewById(R.id.my_wines_filter_header_wine_other);

        mStateButtonDate.setOnClickListener(this);
        mStateButtonWine.setOnClickListener(this);
        mStateButtonRatings.setOnClickListener(this);
        mStateButtonTitleWineRed.setOnClickListener(this);
        mStateButtonTitleWineWhite.setOnClickListener(this);
        mStateButtonTitleWineOther.setOnClickListener(this);

    }

    public StateButton getStateButtonDate() {
        return mStateButtonDate;
    }

    public StateButton getStateButtonWine() {
        return mStateButtonWine;
    }

    public StateButton getStateButtonRatings() {
        return mStateButtonRatings;
    }

    public StateButton getStateButtonTitleWineRed() {
        return mStateButtonTitleWineRed;
    }

    public StateButton getStateButtonTitleWineWhite() {
        return mStateButtonTitleWineWhite;
    }

    public StateButton getStateButtonTitleWineOther() {
        return mStateButtonTitleWineOther;
    }


    public void onBindParentViewHolder(MyWinesFilterHeaderParentItem header) {

        if (header != null) {

            // Each label is a format string filled with the matching count, so the counts shown
            // come from the item bound last.
            getStateButtonTitleWineRed().setText(mContext.getString(R.string.my_wines_filter_item_header_title_wine_red, header.getRedCount()));
            getStateButtonTitleWineWhite().setText(mContext.getString(R.string.my_wines_filter_item_header_title_wine_white, header.getWhiteCount()));
            getStateButtonTitleWineOther().setText(mContext.getString(R.string.my_wines_filter_item_header_title_wine_other, header.getOtherCount()));

            // Flags are checked in the order wine, rating, date. If isStateWine and isStateRating
            // are both true, wine is turned on and rating off. If neither is true, date is the
            // default selection.
            if (header.isStateWine()) {
                getStateButtonDate().offState();
                getStateButtonRatings().offState();
                getStateButtonWine().setState(true);
            } else if (header.isStateRating()) {
                getStateButtonDate().offState();
                getStateButtonWine().offState();
                getStateButtonRatings().setState(true);
            } else {
                getStateButtonWine().offState();
                getStateButtonRatings().offState();
                getStateButtonDate().setState(true);
            }

            if (header.isStateWineRed()) {
                getStateButtonTitleWineRed().setState(true);
            } else {
                getStateButtonTitleWineRed().offState();
            }

            if (header.isStateWineWhite()) {
                getStateButtonTitleWineWhite().setState(true);
            } else {
                getStateButtonTitleWineWhite().offState();
            }

            if (header.isStateWineOther()) {
                getStateButtonTitleWineOther().setState(true);
            } else {
                getStateButtonTitleWineOther().offState();
            }

            // Stored after the buttons already show the item's state. A null header leaves the
            // previous listener in place, so taps keep going to the earlier item.
            mListener = header;
        }
    }


    /**
     * Overrides the inherited click handling. A sort tap first turns the other two sort buttons
     * off and then reports the tapped button's own pressed state, so the listener sees the group
     * as it stands after the tap. Colour taps report only their own button.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null){

            int id = view.getId();
            switch (id){

                case R.id.my_wines_filter_header_date:
                    getStateButtonWine().offState();
                    getStateButtonRatings().offState();
                    mListener.pressButton(MyWinesFilterHeaderButtonsListener.KEY_SORTED_DATA, mStateButtonDate.isStatePressed());
                    break;

                case R.id.my_wines_filter_header_wine:
                    getStateButtonDate().offState();
                    getStateButtonRatings().offState();
                    mListener.pressButton(MyWinesFilterHeaderButtonsListener.KEY_SORTED_WINE, mStateButtonWine.isStatePressed());
                    break;

                case R.id.my_wines_filter_header_ratings:
                    getStateButtonDate().offState();
                    getStateButtonWine().offState();
                    mListener.pressButton(MyWinesFilterHeaderButtonsListener.KEY_SORTED_RATING, mStateButtonRatings.isStatePressed());
                    break;

                case R.id.my_wines_filter_header_wine_red:
                    mListener.pressButton(MyWinesFilterHeaderButtonsListener.KEY_WINE_RED, mStateButtonTitleWineRed.isStatePressed());
                    break;

                case R.id.my_wines_filter_header_wine_white:
                    mListener.pressButton(MyWinesFilterHeaderButtonsListener.KEY_WINE_WHITE, mStateButtonTitleWineWhite.isStatePressed());
                    break;

                case R.id.my_wines_filter_header_wine_other:
                    mListener.pressButton(MyWinesFilterHeaderButtonsListener.KEY_WINE_OTHER, mStateButtonTitleWineOther.isStatePressed());
                    break;

            }

        }
    }

    /**
     * Implemented by the header item. keyTag is one of the six constants below, and isPressState
     * is the tapped button's state at the time of the tap.
     */
    public interface MyWinesFilterHeaderButtonsListener {

        String KEY_SORTED_DATA = "key_sorted_data";
        String KEY_SORTED_WINE = "key_sorted_wine";
        String KEY_SORTED_RATING = "key_sorted_rating";
        String KEY_WINE_RED = "key_wine_red";
        String KEY_WINE_WHITE = "key_wine_white";
        String KEY_WINE_OTHER = "key_wine_other";

        void pressButton(String keyTag, boolean isPressState);
    }

}
