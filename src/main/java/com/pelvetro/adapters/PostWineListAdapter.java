/*
 * Lists nearby places as rows with a name, an address and a button. The button's action depends on
 * whether a file list was supplied. With one, a tap passes the files and the place id to
 * SendPhotoHelper.sendNewOneRequest. Without one, a tap opens a PostWineListDialog for that place.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.dialog.PostWineListDialog;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class PostWineListAdapter extends CustomAdapterWithHeaderAndFooter<PostWineListAdapter.PostWineListViewHolder, NearestPlacesItem> {

    /**
     * Null selects the dialog path in prepareHolder; any non-null list, even an empty one, selects
     * the SendPhotoHelper path. It is set only in the constructor, so the choice holds for every
     * row.
     */
    private ArrayList<String> mFilesList;

    public PostWineListAdapter(Context context, ArrayList<NearestPlacesItem> items, ArrayList<String> filesList) {
        super(context, items, PostWineListViewHolder.class, R.layout.item_post_wine);
        this.mFilesList = filesList;
    }

    @Override
    protected void prepareHolder(PostWineListViewHolder holder, int position) {
        NearestPlacesItem item = items.get(position);
        // Captured as final so each row's click handler keeps its own place id.
        final String placeId = item.getgPlaceId();
        holder.getRestaurantTitle().setText(item.getName());
        // Vicinity is preferred; the formatted address is the fallback and is set even when it is
        // null too.
        if (item.getVicinity() != null) {
            holder.getRestaurantAddress().setText(item.getVicinity());
        } else {
            holder.getRestaurantAddress().setText(item.getFormattedAddress());
        }
        if(mFilesList != null){
            holder.getButton().setOnClickListener(v -> new SendPhotoHelper(context, mFilesList, false).sendNewOneRequest(placeId));
        }else{
            holder.getButton().setOnClickListener(v -> new PostWineListDialog(context, placeId).show());
        }
    }

    protected static class PostWineListViewHolder extends RecyclerView.ViewHolder {
        private TextView restaurantTitle;
        private TextView restaurantAddress;
        private Button button;

        public PostWineListViewHolder(View itemView) {
            super(itemView);
            restaurantTitle = itemView.findViewById(R.id.post_wine_list_item_restaurant_title);
            restaurantAddress = itemView.findViewById(R.id.post_wine_list_item_restaurant_address);
            button = itemView.findViewById(R.id.post_wine_list_item_button);

        }

        public TextView getRestaurantTitle() {
            return restaurantTitle;
        }

        public TextView getRestaurantAddress() {
            return restaurantAddress;
        }

        public Button getButton() {
            return button;
        }
    }
}
