/*
 * Shows wine type entries as selectable rows in a header-and-footer adapter. Binding is delegated
 * to the holder, which reports taps back through the position listener given at construction.
 */
package com.pelvetro.adapters.createWine.wineType;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.network.response.createNewWine.CreateWineTypesList;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class CreateWineAddTypeAdapter extends CustomAdapterWithHeaderAndFooter<CreateWineAddTypeViewHolder,
		CreateWineTypesList> {

	/**
	 * Handed to every bound holder; it may be null, and the holder then ignores taps.
	 */
	private CreateWineAddTypePositionListener mPositionListener;

	public CreateWineAddTypeAdapter(Context context, List<CreateWineTypesList> wineTypesList, CreateWineAddTypePositionListener
			positionListener) {
		// The list is cast to ArrayList, so passing any other List implementation throws
		// ClassCastException here.
		super(context, (ArrayList<CreateWineTypesList>) wineTypesList, CreateWineAddTypeViewHolder.class,
				R.layout.default_grape_to_selection_item);
		this.mPositionListener = positionListener;
	}

	@Override
	protected void prepareHolder(CreateWineAddTypeViewHolder holder, int position) {
		CreateWineTypesList wineTypesList = items.get(position);

		// Rows with a null entry or no context are left unbound.
		if (wineTypesList != null && context != null) {
			holder.prepareHolder(context, wineTypesList, position, mPositionListener);
		}
	}
}
