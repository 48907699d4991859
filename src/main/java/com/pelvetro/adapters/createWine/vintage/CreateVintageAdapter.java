/*
 * Fills rows of a header-and-footer list adapter with wine items, reusing the wine list holder.
 * Each row's tap hands its item to the hosting MainActivity's openCreateWineForItem.
 */
package com.pelvetro.adapters.createWine.vintage;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.AddWineAdapter;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class CreateVintageAdapter extends CustomAdapterWithHeaderAndFooter<AddWineAdapter.WineListViewHolder, WineResponseItem> {

	public CreateVintageAdapter(Context context, ArrayList<WineResponseItem> items) {
		super(context, items, AddWineAdapter.WineListViewHolder.class, R.layout.default_wine_review_item);
	}

	@Override
	protected void prepareHolder(AddWineAdapter.WineListViewHolder holder, int position) {
		final WineResponseItem item = items.get(position);
		if (item != null) {
			holder.prepareHolder(item, context);

			holder.getRelativeLayoutItemLayout().setOnClickListener(v -> {
				// The context is cast to MainActivity, so the adapter must be built with that
				// activity as its context or a tap throws ClassCastException.
				if (context != null) {
					((MainActivity) context).openCreateWineForItem(item);
				}
			});
		}
	}
}
