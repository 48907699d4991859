/*
 * Holds one dish with its list of per-grape entries parsed from JSON. saveToDB stores each entry
 * under the trimmed dish name, and saves nothing when the dish is null or the list is null or
 * empty.
 */
package com.pelvetro.network.response.food_match.selection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDB;

import java.util.ArrayList;

public class PercentSelectionItemInList implements SaveToDB {

    @JsonProperty("dish")
    private String mDish;

    @JsonProperty("percent")
    private ArrayList<PercentSelectionItem> mItems;

    @Override
    public void saveToDB() {

        if (mDish != null) {
            if (mItems != null && mItems.size() > 0) {
                for (int i = 0; i < mItems.size(); i++) {
                    PercentSelectionItem item = mItems.get(i);
                    // Trimming keeps surrounding whitespace out of stored dish keys, so equality
                    // lookups on the dish column can match.
                    item.saveToDB(mDish.trim());
                }
            }
        }
    }

    public String getDish() {

        return mDish;
    }

    public ArrayList<PercentSelectionItem> getItems() {

        return mItems;
    }

    @Override
    public String toString() {

        return "PercentSelectionItemInList{" +
                "mDish='" + mDish + '\'' +
                ", mItems=" + mItems +
                '}';
    }
}
