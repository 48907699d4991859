/*
 * Fetches a restaurant's place details and wine card from the server, saves them to the local
 * database, and tells a WineCountersListener when the wine data is ready or has failed.
 * loadPlaceDetails runs on its own and answers through the RestaurantDetailsListener passed to it.
 * loadData starts the wine card request and a FoodMatchHelper together, and each path sets one
 * flag. onWineCountersLoaded fires once both flags are true, from whichever path finishes second.
 * A failure on either path sets loadFailed and calls onWineCountersLoadFailed. The context must be
 * a MainActivity, since requests and handler posts go through it.
 */
package com.pelvetro.fragment.restaurant_details;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.callbacks.FoodMatchListener;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.FoodMatchHelper;
import com.pelvetro.network.WineSelectionHelper;
import com.pelvetro.network.requests.GetRestaurantWineCardRequest;
import com.pelvetro.network.requests.PlaceByIdDetailRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.network.response.SearchWineResponse.WineCounters;
import com.pelvetro.network.response.place.PlaceByIdDetailResponse;
import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class RestaurantDetailsSaveToDbHelper implements Parcelable, FoodMatchListener {
	
	private Context mContext;
	private GetRestaurantWineCardRequest wineCardRequest;
	private String mPlaceId;
	/**
	 * Set by a failure on the wine card or food-match path and never reset here; it is kept across
	 * parceling and read through isLoadFailed.
	 */
	private boolean loadFailed;
	/**
	 * Completion flags for the two loads that loadData starts; isDataReady needs both to be true.
	 */
	private boolean wineCountersSaved;
	private boolean foodMatchUpdated;
	private WineCounters wineCounters;
	/**
	 * Not parceled, so a restored instance has no listener until setCallback is called.
	 */
	private WineCountersListener callback;
	
	public RestaurantDetailsSaveToDbHelper(Context context, String placeId) {
		mContext = context;
		mPlaceId = placeId;
	}
	
	/**
	 * Reads the fields in the exact order writeToParcel writes them: place id, three flag bytes,
	 * then the counters.
	 */
	protected RestaurantDetailsSaveToDbHelper(Parcel in) {
		mPlaceId = in.readString();
		loadFailed = in.readByte() != 0;
		wineCountersSaved = in.readByte() != 0;
		foodMatchUpdated = in.readByte() != 0;
		wineCounters = in.readParcelable(WineCounters.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<RestaurantDetailsSaveToDbHelper> CREATOR = new Creator() {
		
		@Override
		public RestaurantDetailsSaveToDbHelper createFromParcel(Parcel source) {
			return new RestaurantDetailsSaveToDbHelper(source);
		}
		
		@Override
		public RestaurantDetailsSaveToDbHelper[] newArray(int size) {
			return new RestaurantDetailsSaveToDbHelper[size];
		}
	};
	
	public void loadPlaceDetails(final RestaurantDetailsListener callback) {
		PlaceByIdDetailRequest placeByIdDetailRequest = new PlaceByIdDetailRequest(mPlaceId);
		((MainActivity) mContext).getRequestManager().execute(placeByIdDetailRequest, new BaseErrorRequestListener(mContext) {
			@Override
			public void onRequestSuccess(Object response) {
				handleDetailsResponse((PlaceByIdDetailResponse) response);
			}
			
			public void handleDetailsResponse(PlaceByIdDetailResponse response) {
				// An invalid response or missing data only hides progress; onPlaceLoaded runs only
				// after the data has been saved.
				if (ValidateResponse.checkValidateResponse(response, mContext)) {
					PlaceByIdDetailResponseData data = response.getData();
					if (response.getData() != null) {
						data.saveToDB();
						if (callback != null) {
							callback.onPlaceLoaded(data);
						}
					} else {
						handleFailure();
					}
				} else {
					handleFailure();
				}
			}
			
			@Override
			public void onRequestFailure(int status, ErrorResponse errorResponse) {
				super.onRequestFailure(status, errorResponse);
				handleFailure();
			}
			
			@Override
			public void onNoNetwork() {
				super.onNoNetwork();
				handleFailure();
			}
			
			private void handleFailure() {
				if (callback != null) {
					callback.hideProgress();
				}
			}
		});
	}
	
	public void loadData() {
		requestWineCard();
		new FoodMatchHelper(mContext, this, false).init();
	}
	
	private void requestWineCard() {
		wineCardRequest = new GetRestaurantWineCardRequest(mPlaceId);
		((MainActivity) mContext).getRequestManager().execute(wineCardRequest, new BaseErrorRequestListener(mContext) {
			@Override
			public void onRequestSuccess(Object response) {
				handleResponse((SearchWineResponse) response);
			}
			
			public void handleResponse(final SearchWineResponse response) {
				if (ValidateResponse.checkValidateResponse(response, mContext)) {
					// Saving to the database runs off the main thread; results are posted back to it
					new Thread(() -> {
						ArrayList<WineResponseItem> responseWineList = response.getData();
						// An empty or missing wine list counts as a failure, but the counters are
						// still read and saved and the saved flag is still posted afterwards.
						if (responseWineList != null && responseWineList.size() > 0) {
							responseWineList = WineSelectionHelper.saveRefittedRatingPrice(responseWineList);
							// All items are saved in one transaction; an exception inside skips
							// setTransactionSuccessful, so endTransaction discards the whole
							// batch.
							ActiveAndroid.beginTransaction();
							try {
								for (int i = 0; i < responseWineList.size(); i++) {
									WineResponseItem wineList = responseWineList.get(i);
									wineList.saveToDBInRestaurant();
								}
								ActiveAndroid.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								ActiveAndroid.endTransaction();
							}
						} else {
							postLoadFailed();
						}
						// The field is assigned even when the response has no counters, so
						// getWineCounters can return null after this run.
						wineCounters = response.getWineCounters();
						if (wineCounters != null) {
							wineCounters.saveToDB();
						} else {
							postLoadFailed();
						}
						((MainActivity) mContext).getHandler().post(() -> markWineCountersSaved());
					}).start();
				} else {
					// An invalid response fails at once on the main thread; no thread is started
					// and wineCountersSaved stays false.
					markLoadFailed();
				}
			}
			
			// Failures found on the worker thread are posted to the main thread, so the listener
			// in markLoadFailed is always called there.
			private void postLoadFailed() {
				((MainActivity) mContext).getHandler().post(() -> handleLoadFailed());
			}
			
			private void handleLoadFailed() {
				markLoadFailed();
			}
			
			@Override
			public void onRequestFailure(int status, ErrorResponse errorResponse) {
				markLoadFailed();
				super.onRequestFailure(status, errorResponse);
			}
			
			@Override
			public void onNoNetwork() {
				markLoadFailed();
				super.onNoNetwork();
			}
		});
	}
	
	private void markWineCountersSaved() {
		wineCountersSaved = true;
		notifyIfReady();
	}
	
	private void markFoodMatchUpdated() {
		foodMatchUpdated = true;
		notifyIfReady();
	}
	
	public boolean isDataReady() {
		return (wineCountersSaved & foodMatchUpdated);
	}
	
	public WineCounters getWineCounters() {
		return wineCounters;
	}
	
	/**
	 * Called after each flag is set; the second of the two triggers the listener with the current
	 * counters, which may be null if the wine card had none.
	 */
	private void notifyIfReady() {
		if (isDataReady()) {
			if (callback != null) {
				callback.onWineCountersLoaded(wineCounters);
			}
		}
	}
	
	private void markLoadFailed() {
		loadFailed = true;
		if (callback != null) {
			callback.onWineCountersLoadFailed();
		}
	}
	
	public boolean isLoadFailed() {
		return loadFailed;
	}
	
	/**
	 * Deletes stored place details, wine items saved under key_restaurant, and wine counters; it
	 * does not reset the flags or the in-memory counters.
	 */
	public void removeSavedData() {
		PlaceByIdDetailResponseData.removeInDB();
		WineResponseItem.removeInDB("key_restaurant");
		WineCounters.removeInDB();
	}
	
	public void setCallback(WineCountersListener callback) {
		this.callback = callback;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Both food-match outcomes, updated or not updated, count as finished.
	 */
	@Override
	public void baseFoodMatchUpdate() {
		markFoodMatchUpdated();
	}
	
	@Override
	public void baseFoodMatchDoNotUpdate() {
		markFoodMatchUpdated();
	}
	
	@Override
	public void loadFoodMatchFail() {
		markLoadFailed();
	}
	
	/**
	 * The write order must match the Parcel constructor; each boolean is stored as a single byte,
	 * 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPlaceId);
		dest.writeByte((byte) (loadFailed ? 1 : 0));
		dest.writeByte((byte) (wineCountersSaved ? 1 : 0));
		dest.writeByte((byte) (foodMatchUpdated ? 1 : 0));
		dest.writeParcelable(wineCounters, 0);
	}
}
