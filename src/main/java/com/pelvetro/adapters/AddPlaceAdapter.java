/*
 * Lists nearby places as rows and reports the chosen place's id through the click listener. The
 * rows reuse the post-wine row holder and layout.
 */
package com.pelvetro.adapters;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class AddPlaceAdapter extends CustomAdapterWithHeaderAndFooter<PostWineListAdapter.PostWineListViewHolder, NearestPlacesItem> {

    private AddPlaceAdapterClickListener listener;

    public AddPlaceAdapter(Context context, ArrayList<NearestPlacesItem> items, AddPlaceAdapterClickListener listener) {
        super(context, items, PostWineListAdapter.PostWineListViewHolder.class, R.layout.item_post_wine);
        this.listener = listener;
    }

    @Override
    protected void prepareHolder(PostWineListAdapter.PostWineListViewHolder holder, int position) {
        NearestPlacesItem item = items.get(position);
        holder.getRestaurantTitle().setText(item.getName());
        // The vicinity is preferred. Only a null vicinity falls back to the formatted address, so
        // an empty vicinity shows as blank text.
        String address = item.getVicinity();
        if (address != null) {
            holder.getRestaurantAddress().setText(address);
        } else {
            holder.getRestaurantAddress().setText(item.getFormattedAddress());
        }
        holder.getButton().setText(context.getString(R.string.post_wine_select_restaurant));
        // The lambda captures this row's item, so each button reports its own place id; with a
        // null listener the click does nothing.
        holder.getButton().setOnClickListener(v -> {
            if (listener != null) {
                listener.selectPlace(item.getgPlaceId());
            }
        });
    }

    public interface AddPlaceAdapterClickListener {
        void selectPlace(String selectId);
    }
}
