/*
 * Binds a list of grape entries into rows of the shared header-and-footer adapter base. Each row's
 * text, selection mark and click handling is delegated to CreateWineGrapeViewHolder, together with
 * the listener given at construction.
 */
package com.pelvetro.adapters.createWine.grape;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.network.response.createNewWine.CreateWineGrapesList;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class CreateWineGrapeAdapter extends CustomAdapterWithHeaderAndFooter<CreateWineGrapeViewHolder, CreateWineGrapesList>
{
	
	private CreateWineGrapeToSelectionListener mListener;
	
	public CreateWineGrapeAdapter(Context context, ArrayList<CreateWineGrapesList> items, CreateWineGrapeToSelectionListener listener)
	{
		super(context, items, CreateWineGrapeViewHolder.class, R.layout.default_grape_to_selection_item);
		mListener = listener;
	}
	
	@Override
	protected void prepareHolder(CreateWineGrapeViewHolder holder, int position)
	{
		CreateWineGrapesList item = items.get(position);
		// A null entry or a missing context leaves the recycled row unbound, so it keeps whatever
		// it last showed.
		if (item != null && context != null)
		{
			holder.prepareHolder(context, item, mListener);
		}
	}
}
