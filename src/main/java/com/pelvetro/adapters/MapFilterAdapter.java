/*
 * Binds map filter items into default_map_filter_item rows; the holder fills its own views, and a
 * null item leaves the row unbound.
 */
package com.pelvetro.adapters;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.adapters.holders.MapFilterViewHolder;
import com.pelvetro.data.models.MapFilterItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class MapFilterAdapter extends CustomAdapterWithHeaderAndFooter<MapFilterViewHolder, MapFilterItem> {
    public MapFilterAdapter(Context context, ArrayList<MapFilterItem> items) {
        super(context, items, MapFilterViewHolder.class, R.layout.default_map_filter_item);
    }

    @Override
    protected void prepareHolder(MapFilterViewHolder holder, int position) {
        MapFilterItem item = items.get(position);
        if (item != null) {
            holder.prepareHolder(item, context);
        }
    }
}
