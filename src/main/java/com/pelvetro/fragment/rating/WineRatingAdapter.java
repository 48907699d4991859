/*
 * Binds Bundles into frgm_rating_wine_header rows through WineRatingItemViewHolder;
 * setReviewRating updates the wine held in the first row.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;
import android.os.Bundle;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class WineRatingAdapter extends CustomAdapterWithHeaderAndFooter<WineRatingItemViewHolder, Bundle> {
    
    public WineRatingAdapter(Context context, ArrayList<Bundle> items) {
        super(context, items, WineRatingItemViewHolder.class, R.layout.frgm_rating_wine_header);
    }

    @Override
    protected void prepareHolder(WineRatingItemViewHolder holder, int position) {
        Bundle item = items.get(position);
        if (item != null && context != null) {
            holder.prepareHolder(item, context);
        }
    }

    /**
     * Reads the WineResponseItem stored under "key_wine_item" in the first bundle, sets its
     * overall rating, stores it back and calls notifyItemChanged(0), so only that row rebinds. A
     * bundle without that item leaves everything unchanged.
     */
    public void setReviewRating(int rating) {
        if (items != null) {
            Bundle bundle = items.get(0);
            WineResponseItem item = bundle.getParcelable("key_wine_item");
            if (item != null) {
                item.setOverallRating(rating);

                bundle.putParcelable("key_wine_item", item);

                items.set(0, bundle);

                notifyItemChanged(0);
            }
        }
    }
}
