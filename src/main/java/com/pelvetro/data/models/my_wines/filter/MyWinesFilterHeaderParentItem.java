/*
 * Backs the header of the filter list. It holds the data, wine and rating sort flags, three
 * wine-colour toggles, and per-colour counts read from a Bundle. The header view holder calls
 * pressButton with a string key; that method turns the key into an index and updates the state,
 * keeping the three sort flags mutually exclusive while the colour toggles stay independent.
 * getSortedState and getFilterList then turn the state into a sort key and a list of colour
 * filters. The header has no children, so getChildItemList returns null.
 */
package com.pelvetro.data.models.my_wines.filter;

import android.os.Bundle;

import com.pelvetro.adapters.my_wines.filter.holders.MyWinesFilterParentHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyWinesFilterHeaderParentItem extends MyWinesFilterParentItem implements MyWinesFilterParentHeaderViewHolder.MyWinesFilterHeaderButtonsListener {

    private boolean mStateData;
    private boolean mStateWine;
    private boolean mStateRating;
    private boolean mStateWineRed;
    private boolean mStateWineWhite;
    private boolean mStateWineOther;
    private int otherCount;
    private int whiteCount;
    private int redCount;

    public MyWinesFilterHeaderParentItem(int type, Bundle bundle) {
        super(type);

        // A null bundle or a missing key leaves the matching count at 0.
        if (bundle != null) {
            redCount = bundle.getInt("bundle_count_wine_red",0);
            whiteCount = bundle.getInt("bundle_count_wine_white",0);
            otherCount = bundle.getInt("bundle_count_wine_other",0);
        }
    }

    public int getRedCount() {
        return redCount;
    }

    public int getWhiteCount() {
        return whiteCount;
    }

    public int getOtherCount() {
        return otherCount;
    }

    public boolean isStateData() {
        return mStateData;
    }

    public void setStateData(boolean data) {
        mStateData = data;
    }

    public boolean isStateWine() {
        return mStateWine;
    }

    public void setStateWine(boolean wine) {
        mStateWine = wine;
    }

    public boolean isStateRating() {
        return mStateRating;
    }

    public void setStateRating(boolean rating) {
        mStateRating = rating;
    }

    public boolean isStateWineRed() {
        return mStateWineRed;
    }

    public void setStateWineRed(boolean wineRed) {
        mStateWineRed = wineRed;
    }

    public boolean isStateWineWhite() {
        return mStateWineWhite;
    }

    public void setStateWineWhite(boolean wineWhite) {
        mStateWineWhite = wineWhite;
    }

    public boolean isStateWineOther() {
        return mStateWineOther;
    }

    public void setStateWineOther(boolean wineOther) {
        mStateWineOther = wineOther;
    }

    @Override
    public String toString() {
        return "MyWinesFilterHeaderParentItem{" +
                "mStateData=" + mStateData +
                ", mStateWine=" + mStateWine +
                ", mStateRating=" + mStateRating +
                ", mStateWineRed=" + mStateWineRed +
                ", mStateWineWhite=" + mStateWineWhite +
                ", mStateWineOther=" + mStateWineOther +
                '}';
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public List<?> getChildItemList() {
        return null;
    }

    @Override
    public void pressButton(String action, boolean push) {
        // Unknown keys leave actionInt at -1 and change nothing. A null action throws
        // NullPointerException, as any switch on a null String does.
        int actionInt = -1;

        switch (action) {
            case "key_sorted_data":
                actionInt = 0;
                break;
            case "key_sorted_wine":
                actionInt = 1;
                break;
            case "key_sorted_rating":
                actionInt = 2;
                break;
            case "key_wine_red":
                actionInt = 3;
                break;
            case "key_wine_white":
                actionInt = 4;
                break;
            case "key_wine_other":
                actionInt = 5;
                break;
        }

        switch (actionInt) {
            // Pressing a sort button sets it to push and clears the other two, so at most one sort
            // flag is true. Releasing it with push false leaves none set.
            case 0:
                mStateData = push;
                mStateWine = false;
                mStateRating = false;
                break;
            case 1:
                mStateWine = push;
                mStateData = false;
                mStateRating = false;
                break;
            case 2:
                mStateRating = push;
                mStateData = false;
                mStateWine = false;
                break;
            // Colour toggles touch only their own flag, so several colours can be on at once.
            case 3:
                mStateWineRed  = push;
                break;
            case 4:
                mStateWineWhite = push;
                break;
            case 5:
                mStateWineOther = push;
                break;
        }
    }

    /**
     * The wine flag wins over rating. The data flag and the case with no flag set both fall
     * through to "wine_year", so the data flag is never checked.
     */
    public String getSortedState() {
        if (isStateWine()) {
            return "wine_name";
        } else if (isStateRating()){
            return "overall_rating";
        } else {
            return "wine_year";
        }
    }

    /**
     * Adds the selected colours in a fixed order: red, white, other. For example, red and other on
     * gives ["red wine", "other"]. It returns null instead of an empty list when no colour is on.
     */
    public ArrayList<String> getFilterList() {
        ArrayList<String> list = new ArrayList<>();
        if (isStateWineRed()) {
            list.add("red wine");
        }

        if (isStateWineWhite()) {
            list.add("white wine");
        }

        if (isStateWineOther()) {
            list.add("other");
        }

        return list.size() > 0 ? list : null;
    }
}
