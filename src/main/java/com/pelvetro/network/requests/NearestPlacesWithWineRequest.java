/*
 * Builds the query for places linked to one wine id and lets callers change the page size before
 * the call is made. The constructor chooses between a text query and a location, then adds radius,
 * offset, limit and an optional save-location flag. setLimit and setMaxPinsLimit overwrite the
 * limit afterwards. loadDataFromNetwork passes the map to getNearestPlacesWithWine with the token,
 * or returns null when not authorized.
 */
package com.pelvetro.network.requests;

import android.location.Location;
import android.text.TextUtils;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.findResponse.NearestPlacesWithWineResponse;

import java.util.HashMap;

public class NearestPlacesWithWineRequest extends RetrofitRequest<NearestPlacesWithWineResponse, PelveTroApi> {

    private long mWineId;
    private HashMap<String, String> mHashMap;

    private static final int DEFAULT_RATING_FIND_RADIUS = 5000;
    private static final int DEFAULT_PLACE_WITH_WINE_LIMIT = 10;
    private static final int DEFAULT_LIMIT_OF_MAX_PINS = 60;


    public NearestPlacesWithWineRequest(long mWineId, Location most_reliable_location, String query, int offset) {
        // This shorter form uses a radius of 5000 and locationAllowed false, so it never sends
        // save_location.
        this(mWineId, most_reliable_location, query, DEFAULT_RATING_FIND_RADIUS, false, offset);
    }

    public NearestPlacesWithWineRequest(long mWineId, Location mostReliableLocation, String query, int rateRadiusKM, boolean locationAllowed, int offset) {
        super(PelveTroApi.class);
        this.mWineId = mWineId;
        mHashMap = new HashMap<>();
        // A non-empty query takes precedence over the location; when there is neither, the map has
        // no query key and no location key.
        if (!TextUtils.isEmpty(query)) {
            mHashMap.put(NearestPlacesRequest.PLACES_QUERY, query);
        } else if (mostReliableLocation != null) {
            mHashMap.put(NearestPlacesRequest.FINAL_LOCATION, getLocationModel(mostReliableLocation));
        }
        // A value of -1 for radius or offset leaves that key out; any other value, zero included,
        // is sent.
        if (rateRadiusKM != -1) {
            mHashMap.put(NearestPlacesRequest.RADIUS, String.valueOf(rateRadiusKM));
        }
        if (offset != -1) {
            mHashMap.put("offset", String.valueOf(offset));
        }
        mHashMap.put("limit", String.valueOf(DEFAULT_PLACE_WITH_WINE_LIMIT));
        if (locationAllowed) {
            mHashMap.put("save_location", String.valueOf(1));
        }
    }

    private static String getLocationModel(Location mostReliableLocation) {
        return mostReliableLocation.getLatitude() + "," + mostReliableLocation.getLongitude();
    }

    /**
     * Overwrites the default limit of 10; call it before loadDataFromNetwork so the map passed to
     * the service holds the new value.
     */
    public void setLimit(int limit) {
        if (mHashMap != null) {
            mHashMap.put("limit", String.valueOf(limit));
        }
    }

    public void setMaxPinsLimit() {
        if (mHashMap != null) {
            mHashMap.put("limit", String.valueOf(DEFAULT_LIMIT_OF_MAX_PINS));
        }
    }

    @Override
    public Call<NearestPlacesWithWineResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getNearestPlacesWithWine(AppLoginManager.getToken(), mWineId, mHashMap);
        }
        return null;
    }
}
