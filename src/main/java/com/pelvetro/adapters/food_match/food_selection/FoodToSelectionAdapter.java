/*
 * Lists food choices in a header-and-footer adapter. A check image marks selected entries, and
 * each tap hands the entry to an optional listener.
 */
package com.pelvetro.adapters.food_match.food_selection;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;

import java.util.ArrayList;

public class FoodToSelectionAdapter extends CustomAdapterWithHeaderAndFooter<FoodToSelectionHolder, FoodToSelectionItem> {

	private FoodToSelectionListener mListener;

	public FoodToSelectionAdapter(Context context, ArrayList<FoodToSelectionItem> items, FoodToSelectionListener listener) {
		super(context, items, FoodToSelectionHolder.class, R.layout.default_food_to_selection_item);
		this.mListener = listener;
	}

	@Override
	protected void prepareHolder(FoodToSelectionHolder holder, int position) {
		final FoodToSelectionItem item = items.get(position);

		if (item != null) {
			holder.getTextViewTitle().setText(item.getTitle());
			// Setting null when the entry is not selected clears any check left from a previously
			// bound entry in a recycled row.
			holder.getImageViewSelected().setImageDrawable(item.isSelected() ? DrawablePicker.getDrawableResources(context, R
					.drawable.ic_friend_item_add_friend_with_check_box) : null);
			// The click goes on the inner layout found by id, not on the root view. A listener
			// that is null at bind time makes taps do nothing.
			holder.getRelativeLayoutItemLayout().setOnClickListener(view -> {
				if (mListener != null) {
					mListener.onClickFoodItem(item);
				}
			});
		}
	}
}
