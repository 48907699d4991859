/*
 * Holds one grape row's views and fills them from a CreateWineGrapesList entry. It shows the grape
 * name as text and a check-box drawable when the entry is pressed, and a tap on the whole row
 * reports the entry.
 */
package com.pelvetro.adapters.createWine.grape;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.network.response.createNewWine.CreateWineGrapesList;
import com.pelvetro.util.DrawablePicker;

public class CreateWineGrapeViewHolder extends RecyclerView.ViewHolder
{
	
	private RelativeLayout mLayout;
	
	private TextView mTextViewGrape;
	
	private ImageView mImageViewState;
	
	public CreateWineGrapeViewHolder(View view)
	{
		super(view);
		// The root view itself must be a RelativeLayout, or the cast throws.
		mLayout = (RelativeLayout) view;
		mTextViewGrape = view.findViewById(R.id.default_grape_to_selection_title);
		mImageViewState = view.findViewById(R.id.default_grape_to_selection_select);
	}
	
	public RelativeLayout getLayout()
	{
		return mLayout;
	}
	
	public TextView getTextViewGrape()
	{
		return mTextViewGrape;
	}
	
	public ImageView getImageViewState()
	{
		return mImageViewState;
	}
	
	public void prepareHolder(Context context, CreateWineGrapesList item, CreateWineGrapeToSelectionListener listener)
	{
		String grape = item.getGrape();
		getTextViewGrape().setText(grape);
		// Passing null clears a check mark left over from a recycled row when this item is not
		// pressed.
		getImageViewState().setImageDrawable(item.isPressState() ? DrawablePicker.getDrawableResources(context, R.drawable.ic_friend_item_add_friend_with_check_box) : null);
		// Each bind replaces the click listener, so a recycled row reports its current item. The
		// tap only reports the item and does not toggle its press state.
		getLayout().setOnClickListener(view ->
		{
			if (listener != null)
			{
				listener.onClickGrapeItem(item);
			}
		});
	}
}
