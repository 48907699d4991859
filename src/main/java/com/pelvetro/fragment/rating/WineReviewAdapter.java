/*
 * Adapter for wine review rows. It gives its base class the WineReviewItemViewHolder class and the
 * item_rating_review layout, and binds each WineReviewModel by passing it with the context to the
 * holder's prepareHolder.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.data.models.WineReviewModel;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class WineReviewAdapter extends CustomAdapterWithHeaderAndFooter<WineReviewItemViewHolder, WineReviewModel> {

    public WineReviewAdapter(Context context, ArrayList<WineReviewModel> items) {
        super(context, items, WineReviewItemViewHolder.class, R.layout.item_rating_review);
    }

    @Override
    protected void prepareHolder(WineReviewItemViewHolder holder, int position) {
        WineReviewModel wineReviewModel = items.get(position);
        // A null model or a null context leaves the holder without a bind, so it keeps any earlier
        // content.
        if (wineReviewModel != null) {
            if (context != null) {
                holder.prepareHolder(wineReviewModel, context);
            }
        }
    }

}
