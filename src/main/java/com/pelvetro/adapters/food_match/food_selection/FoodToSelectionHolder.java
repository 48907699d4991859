/*
 * Caches the clickable layout, title and check image of one food selection row, looked up once
 * when the holder is created.
 */
package com.pelvetro.adapters.food_match.food_selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;

public class FoodToSelectionHolder extends RecyclerView.ViewHolder {

	private RelativeLayout mRelativeLayoutItemLayout;

	private TextView mTextViewTitle;

	private ImageView mImageViewSelected;


	public FoodToSelectionHolder(View itemView) {
		super(itemView);
		// Unlike the other holders, the clickable layout is looked up by id inside the row. If
		// that id is missing, the getter returns null.
		this.mRelativeLayoutItemLayout = (RelativeLayout) itemView.findViewById(R.id.default_food_to_selection_layout);

		this.mTextViewTitle = (TextView) itemView.findViewById(R.id.default_food_to_selection_title);

		this.mImageViewSelected = (ImageView) itemView.findViewById(R.id.default_food_to_selection_select);
	}

	public RelativeLayout getRelativeLayoutItemLayout() {
		return mRelativeLayoutItemLayout;
	}

	public TextView getTextViewTitle() {
		return mTextViewTitle;
	}

	public ImageView getImageViewSelected() {
		return mImageViewSelected;
	}
}
