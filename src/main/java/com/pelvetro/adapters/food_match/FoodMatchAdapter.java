/*
 * Lists food match entries in a header-and-footer adapter and forwards the tapped entry to an
 * optional click listener.
 */
package com.pelvetro.adapters.food_match;

import android.content.Context;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class FoodMatchAdapter extends CustomAdapterWithHeaderAndFooter<FoodMatchViewHolder, FoodMatchInAdapterItem> {

	private FoodMatchClickListener mListener;

	public FoodMatchAdapter(Context context, ArrayList<FoodMatchInAdapterItem> items, FoodMatchClickListener clickListener) {
		super(context, items, FoodMatchViewHolder.class, R.layout.default_food_match_item);
		this.mListener = clickListener;
	}

	@Override
	protected void prepareHolder(FoodMatchViewHolder holder, int position) {
		final FoodMatchInAdapterItem item = items.get(position);

		if (item != null) {
			holder.getTextViewTitle().setText(item.getTitle());
			// The arrow shows only for entries that are not flagged as items; for example, isItem
			// true gives GONE and false gives VISIBLE.
			holder.getImageViewRedArrow().setVisibility(item.isItem() ? View.GONE : View.VISIBLE);

			holder.getLayout().setOnClickListener(view -> {
				// With no listener, taps do nothing.
				if (mListener != null) {
					mListener.onClickItem(item);
				}
			});
		}
	}
}
