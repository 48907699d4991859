/*
 * Binds wine items into rows that reuse the add-wine row holder, hides each row's rating view, and
 * turns a tap on a row into a food-match pick for the listener. The pick carries the wine name, a
 * true flag and a grape. The grape is the wine's main grape, or a value looked up from its
 * lowercased type name when no main grape is set.
 */
package com.pelvetro.adapters.food_match.wine_to_food;

import android.content.Context;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.adapters.AddWineAdapter;
import com.pelvetro.adapters.food_match.FoodMatchClickListener;
import com.pelvetro.adapters.food_match.FoodMatchInAdapterItem;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.FoodMatchChangeGrapeOnType;

import java.util.ArrayList;

public class WineToFoodWinesAdapter extends CustomAdapterWithHeaderAndFooter<AddWineAdapter.WineListViewHolder, WineResponseItem> {
    private FoodMatchClickListener mListener;

    public WineToFoodWinesAdapter(Context context, ArrayList<WineResponseItem> items, FoodMatchClickListener listener) {
        super(context, items, AddWineAdapter.WineListViewHolder.class, R.layout.default_wine_review_item);
        mListener = listener;
    }

    @Override
    protected void prepareHolder(AddWineAdapter.WineListViewHolder wineListViewHolder, int position) {
        // A null item leaves the recycled holder as it was last bound and adds no new click
        // listener.
        final WineResponseItem responseItem = items.get(position);
        if (responseItem != null) {
            wineListViewHolder.prepareHolder(responseItem, context);
            wineListViewHolder.getRatingViewWine().setVisibility(View.GONE);
            wineListViewHolder.getRelativeLayoutItemLayout().setOnClickListener(v -> {
                // A null listener still lets rows bind, but taps then do nothing.
                if (mListener != null) {
                    String grape = responseItem.getMainGrape();
                    // The type name is lowercased before the lookup, so when the main grape is
                    // null the type name must not be null or the click throws.
                    if (grape == null) {
                        grape = FoodMatchChangeGrapeOnType.getType(responseItem.getWineTypeName().toLowerCase());
                    }
                    FoodMatchInAdapterItem item = new FoodMatchInAdapterItem(responseItem.getWineName(), true, grape);
                    mListener.onClickItem(item);
                }
            });
        }
    }
}
