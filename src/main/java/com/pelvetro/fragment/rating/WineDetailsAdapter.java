/*
 * Adapter for wine detail rows. Each row is inflated from the details item layout and filled by a
 * WineDetailsItemViewHolder, which also gets the review-rating listener passed to the constructor.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class WineDetailsAdapter extends CustomAdapterWithHeaderAndFooter<WineDetailsItemViewHolder, WineResponseItem> {

    private RatingWineContainerSetReviewRatingListener mListener;

    public WineDetailsAdapter(Context context, ArrayList<WineResponseItem> list, RatingWineContainerSetReviewRatingListener listener) {
        super(context, list, WineDetailsItemViewHolder.class, R.layout.frgm_rating_details_item);
        mListener = listener;
    }

    @Override
    protected void prepareHolder(WineDetailsItemViewHolder holder, int position) {
        WineResponseItem item = items.get(position);

        if (item != null && context != null) {
            holder.prepareHolder(item, context, mListener);
        }
    }
}
