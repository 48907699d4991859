/*
 * Binds nearby places into rows of item_rating_wine_find through WineFindItemViewHolder, passing
 * each row the shared position listener.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.callbacks.PositionSaveListener;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class WineFindAdapter extends CustomAdapterWithHeaderAndFooter<WineFindItemViewHolder, NearestPlacesItem> {
    
    private PositionSaveListener mListener;

    public WineFindAdapter(Context context, ArrayList<NearestPlacesItem> items, PositionSaveListener listener) {
        super(context, items, WineFindItemViewHolder.class, R.layout.item_rating_wine_find);
        this.mListener = listener;
    }

    @Override
    protected void prepareHolder(WineFindItemViewHolder holder, int position) {
        NearestPlacesItem item = items.get(position);
        if (context != null && item != null) {
            holder.prepareHolder(context, item, mListener);
        }
    }
}
