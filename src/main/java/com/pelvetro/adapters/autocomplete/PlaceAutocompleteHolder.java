/*
 * Caches an autocomplete row's text view, so getView can reuse it through the view's tag instead
 * of looking it up on every bind.
 */
package com.pelvetro.adapters.autocomplete;

import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;

public class PlaceAutocompleteHolder
{
	private final TextView mTextView;
	
	public PlaceAutocompleteHolder(final View view)
	{
		mTextView = (TextView) view.findViewById(R.id.prediction_item_text);
	}
	
	public TextView getTextView()
	{
		return mTextView;
	}
}
