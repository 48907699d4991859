package com.pelvetro.adapters.autocomplete;

/**
 * One place prediction of the autocomplete dropdown: the place id to fetch and the text to show.
 * toString returns the description, because the text field shows the picked item's toString.
 */
public class PlaceAutocomplete
{
	private final String mPlaceId;
	private final CharSequence mDescription;
	
	public PlaceAutocomplete(String placeId, CharSequence description)
	{
		mPlaceId = placeId;
		mDescription = description;
	}
	
	public String getPlaceId()
	{
		return mPlaceId;
	}
	
	public CharSequence getDescription()
	{
		return mDescription;
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(mDescription);
	}
}
