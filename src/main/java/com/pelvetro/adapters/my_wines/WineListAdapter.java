/*
 * Shows wine items in rows bound by AddWineAdapter.WineListViewHolder. Tapping a row closes the
 * keyboard through an optional listener and opens the rating screen for that wine in MainActivity.
 */
package com.pelvetro.adapters.my_wines;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.AddWineAdapter;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.HideKeyboardListener;

import java.util.ArrayList;

public class WineListAdapter extends CustomAdapterWithHeaderAndFooter<AddWineAdapter.WineListViewHolder, WineResponseItem> {
    private HideKeyboardListener mHideKeyboardListener;

    public WineListAdapter(Context context, ArrayList<WineResponseItem> items, HideKeyboardListener hideKeyboardListener) {
        super(context, items, AddWineAdapter.WineListViewHolder.class, R.layout.default_wine_review_item);
        mHideKeyboardListener = hideKeyboardListener;
    }

    @Override
    protected void prepareHolder(AddWineAdapter.WineListViewHolder holder, int position) {
        final WineResponseItem item = items.get(position);
        // A null entry leaves the holder as it is, with no new binding and no new click listener.
        if (item != null) {
            holder.prepareHolder(item, context);
            holder.itemView.setOnClickListener(view -> {
                // The listener may be null, in which case only the navigation runs; the context
                // must be a MainActivity for the cast below.
                if (mHideKeyboardListener != null) {
                    mHideKeyboardListener.closeKeyboard();
                }
                ((MainActivity) context).openRatingWine(item.getWineId());
            });
        }
    }
}
