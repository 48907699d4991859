/*
 * Holds one wine-type row's root layout, name text and check image. On each bind it shows the name
 * and the selection mark, and it reports taps back by position.
 */
package com.pelvetro.adapters.createWine.wineType;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.network.response.createNewWine.CreateWineTypesList;
import com.pelvetro.util.DrawablePicker;

public class CreateWineAddTypeViewHolder extends RecyclerView.ViewHolder {

	private RelativeLayout mLayout;

	private TextView mTextViewWineTypeName;
	private ImageView mImageViewState;

	public CreateWineAddTypeViewHolder(View itemView) {
		super(itemView);
		// The row's root view itself is the clickable layout, so the item layout must have a
		// RelativeLayout root.
		this.mLayout = (RelativeLayout) itemView;
		this.mTextViewWineTypeName = (TextView) itemView.findViewById(R.id.default_grape_to_selection_title);
		this.mImageViewState = (ImageView) itemView.findViewById(R.id.default_grape_to_selection_select);
	}

	public RelativeLayout getLayout() {
		return mLayout;
	}

	public TextView getTextViewWineTypeName() {
		return mTextViewWineTypeName;
	}

	public ImageView getImageViewState() {
		return mImageViewState;
	}

	/**
	 * The position is captured when the row is bound, so the listener gets the position at that
	 * bind, not a live adapter position.
	 */
	public void prepareHolder(Context context, CreateWineTypesList wineTypesList, final int position, final
	CreateWineAddTypePositionListener mPositionListener) {
		String wineTypeName = wineTypesList.getWineType();

		getTextViewWineTypeName().setText(wineTypeName);
		// A null drawable clears the check when pressState is false, so a recycled row does not
		// keep the previous item's mark.
		getImageViewState().setImageDrawable(wineTypesList.isPressState() ? DrawablePicker.getDrawableResources(context, R.drawable
				.ic_friend_item_add_friend_with_check_box) : null);

		getLayout().setOnClickListener(v -> {
			if (mPositionListener != null) {
				mPositionListener.updateAdapter(position);
			}
		});
	}
}
