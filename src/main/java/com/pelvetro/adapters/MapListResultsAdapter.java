/*
 * Binds each map search result row through the shared header-and-footer base, which is given the
 * result list, MapListResultViewHolder and the item_map_fragment layout; all view setup is left to
 * the holder's own prepareHolder, which also receives the value listener and the keyboard-hiding
 * listener.
 */
package com.pelvetro.adapters;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.adapters.holders.MapListResultViewHolder;
import com.pelvetro.callbacks.ValueListener;
import com.pelvetro.data.models.MapStartListResultsItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.HideKeyboardListener;

import java.util.ArrayList;

public class MapListResultsAdapter extends CustomAdapterWithHeaderAndFooter<MapListResultViewHolder, MapStartListResultsItem> {

    private final ValueListener mListener;
    private HideKeyboardListener mHideKeyboardListener;

    public MapListResultsAdapter(Context context, ArrayList<MapStartListResultsItem> items, ValueListener listener, HideKeyboardListener hideKeyboardListener) {
        super(context, items, MapListResultViewHolder.class, R.layout.item_map_fragment);
        mListener = listener;
        mHideKeyboardListener = hideKeyboardListener;
    }

    @Override
    protected void prepareHolder(MapListResultViewHolder holder, int position) {
        MapStartListResultsItem item = items.get(position);
        // The row is not bound, and a recycled holder keeps what it last showed, when the item,
        // the value listener or the context is null; a null keyboard listener is still passed on
        // as is.
        if (item != null && mListener != null && context != null)
            holder.prepareHolder(item, context, mListener, mHideKeyboardListener);
    }
}
