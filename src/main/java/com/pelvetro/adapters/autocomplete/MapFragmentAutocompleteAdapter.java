/*
 * Supplies place suggestions to an auto-complete list. A Filter from getFilter sends each typed
 * query through getAutocomplete, which asks the Places client for predictions biased to the given
 * bounds and blocks until they arrive. publishResults stores the resulting PlaceAutocomplete list
 * in mResultList, and getCount, getItem and getView read that list to show each prediction's text
 * in a row held by PlaceAutocompleteHolder. Until the first filter pass publishes values the list
 * is null and the adapter reports zero rows.
 */
package com.pelvetro.adapters.autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MapFragmentAutocompleteAdapter extends BaseAdapter implements Filterable
{
	private final Context mContext;
	private final LatLngBounds mBounds;
	private final PlacesClient placesClient;
	private final LayoutInflater mLayoutInflater;
	/**
	 * Replaced as a whole on each published filter pass. It is volatile so a reference written on
	 * one thread is seen by reads on another.
	 */
	private volatile ArrayList<PlaceAutocomplete> mResultList;
	
	public MapFragmentAutocompleteAdapter(Context context, PlacesClient placesClient, LatLngBounds locationBounds)
	{
		mContext = context;
		this.placesClient = placesClient;
		mBounds = locationBounds;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public PlaceAutocomplete getItem(int index)
	{
		// A request before the first filter pass, or past the end, returns null instead of
		// throwing; for example index 3 on a 3-item list yields null.
		if (mResultList != null && mResultList.size() > index)
		{
			return mResultList.get(index);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getCount()
	{
		return mResultList != null ? mResultList.size() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlaceAutocompleteHolder holder;
		// Row views are recycled: a fresh row is inflated and tagged with its holder only when
		// none is passed in, and otherwise the holder stored in the tag is reused.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.item_map_autocompleet_adapter, parent, false);
			holder = new PlaceAutocompleteHolder(convertView);
			convertView.setTag(holder);
		}
		
		else
		{
			holder = (PlaceAutocompleteHolder) convertView.getTag();
		}
		
		final PlaceAutocomplete item = getItem(position);
		// A null item leaves a recycled row showing its previous text.
		if (item != null)
		{
			holder.getTextView().setText(item.getDescription());
		}
		
		return convertView;
	}
	
	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults filterResults = new FilterResults();
				// Filter runs performFiltering off the main thread, so the blocking network call
				// is allowed here. A null constraint yields results with null values and count 0.
				if (constraint != null)
				{
					final ArrayList<PlaceAutocomplete> resultList = getAutocomplete(constraint);
					if (resultList != null)
					{
						filterResults.values = resultList;
						filterResults.count = resultList.size();
					}
				}
				
				// The refresh is posted through the activity's handler. The cast requires the
				// context to be a MainActivity, or it throws ClassCastException.
				if (mContext != null)
				{
					((MainActivity) mContext).getHandler().post(() -> MapFragmentAutocompleteAdapter.this.notifyDataSetChanged());
				}
				
				return filterResults;
			}
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Results without values keep the previous list, so a null query leaves the old
				// suggestions in place.
				if (results != null && results.values != null)
				{
					mResultList = (ArrayList<PlaceAutocomplete>) results.values;
				}
				
				// With zero matches the adapter is invalidated instead of refreshed, even when an
				// empty list was just stored.
				if (results != null && results.count > 0)
				{
					MapFragmentAutocompleteAdapter.this.notifyDataSetChanged();
				}
				
				else
				{
					MapFragmentAutocompleteAdapter.this.notifyDataSetInvalidated();
				}
			}
		};
	}
	
	private ArrayList<PlaceAutocomplete> getAutocomplete(CharSequence typedText)
	{
		// A new session token is created for every query, so each request runs in its own session.
		final AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
		
		final FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
				.setLocationBias(RectangularBounds.newInstance(mBounds))
				.setSessionToken(token)
				.setQuery(typedText.toString())
				.build();
		final Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);
		
		try
		{
			// Blocks the filtering thread for up to 60 seconds. Failure, interruption or timeout
			// is only printed, and the task state is checked below instead.
			Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS);
		}
		catch (ExecutionException | InterruptedException | TimeoutException e)
		{
			e.printStackTrace();
		}
		
		ArrayList<PlaceAutocomplete> results = new ArrayList<>();
		
		// A successful task with a null response still returns an empty list. Each prediction adds
		// its place ID and its full text, with no style applied because the argument is null.
		if (autocompletePredictions.isSuccessful())
		{
			final FindAutocompletePredictionsResponse findAutocompletePredictionsResponse = autocompletePredictions.getResult();
			if (findAutocompletePredictionsResponse != null)
			{
				for (AutocompletePrediction prediction : findAutocompletePredictionsResponse.getAutocompletePredictions())
				{
					results.add(new PlaceAutocomplete(prediction.getPlaceId(),
							prediction.getFullText(null)));
				}
			}
			
			return results;
		}
		
		// A failed or unfinished task ends here: its error message, when present, is logged to
		// Crashlytics and an empty list is returned.
		final Exception exception = autocompletePredictions.getException();
		if (exception != null)
		{
			Crashlytics.log("Place not found: " + exception.getMessage());
		}
		
		Toast.makeText(mContext, "Place not found", Toast.LENGTH_SHORT).show();
		
		return results;
	}
}
