/*
 * Caches a food match row's layout, title and arrow views, looked up once when the holder is
 * created.
 */
package com.pelvetro.adapters.food_match;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;

public class FoodMatchViewHolder extends RecyclerView.ViewHolder {

	private RelativeLayout mLayout;

	private TextView mTextViewTitle;
	private ImageView mImageViewRedArrow;

	public FoodMatchViewHolder(View itemView) {
		super(itemView);
		// The root view itself is used as the clickable layout, so the row layout must have a
		// RelativeLayout root.
		this.mLayout = (RelativeLayout) itemView;
		this.mTextViewTitle = (TextView) itemView.findViewById(R.id.food_match_item_title);
		this.mImageViewRedArrow = (ImageView) itemView.findViewById(R.id.food_match_item_arrow);
	}

	public RelativeLayout getLayout() {
		return mLayout;
	}

	public TextView getTextViewTitle() {
		return mTextViewTitle;
	}

	public ImageView getImageViewRedArrow() {
		return mImageViewRedArrow;
	}
}
