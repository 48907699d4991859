/*
 * Binds a location child row. It shows the item's title and a check drawable when the item is
 * pressed, and on a tap it reports the title and type to the listener. The adapter calls
 * onBindChildViewHolder for each child item.
 */
package com.pelvetro.adapters.createWine.location;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.pelvetro.R;
import com.pelvetro.util.DrawablePicker;

public class CreateWineLocationChildViewHolder extends ChildViewHolder
{
	private RelativeLayout mLayout;
	
	private TextView mTextViewLocationTitle;
	
	private ImageView mImageViewState;
	
	public CreateWineLocationChildViewHolder(View childItemView)
	{
		super(childItemView);
		mLayout = (RelativeLayout) childItemView.findViewById(R.id.default_location_child_to_selection_layout);
		mTextViewLocationTitle = (TextView) childItemView.findViewById(R.id.default_location_child_to_selection_title);
		mImageViewState = (ImageView) childItemView.findViewById(R.id.default_location_child_to_selection_select);
	}
	
	public RelativeLayout getLayout()
	{
		return mLayout;
	}
	
	public TextView getTextViewLocationTitle()
	{
		return mTextViewLocationTitle;
	}
	
	public ImageView getImageViewState()
	{
		return mImageViewState;
	}
	
	public void onBindChildViewHolder(CreateWineLocationChildItem item, CreateWineLocationItemClickListener listener, Context context)
	{
		// Without an item or a context the row is left unbound and keeps its previous text, mark
		// and click listener.
		if (item != null && context != null)
		{
			String title = item.getTitle();
			getTextViewLocationTitle().setText(title);
			setImageStatus(item.isPressState(), context);
			// The title is captured at bind time, while the type is read when the tap happens.
			getLayout().setOnClickListener(view ->
			{
				if (listener != null)
				{
					listener.clickLocationItem(title, item.getType());
				}
			});
		}
	}
	
	private void setImageStatus(boolean pressState, Context context)
	{
		if (context != null)
		{
			// Null clears a mark left over from a recycled row when this item is not pressed.
			getImageViewState().setImageDrawable(pressState ? DrawablePicker.getDrawableResources(context, R.drawable.ic_friend_item_add_friend_with_check_box) : null);
		}
	}
}
