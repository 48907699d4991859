/*
 * Builds the parameter map for the nearest-places endpoint in one of three ways: from a map the
 * caller supplies, from a location with a radius, or from a text query, the last two optionally
 * with a page token. The public key constants let NearestPlacesWithWineRequest use the same
 * parameter names. loadDataFromNetwork sends the map with the token, or returns null when not
 * authorized.
 */
package com.pelvetro.network.requests;

import android.location.Location;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.NearestPlacesResponse;

import java.util.HashMap;

public class NearestPlacesRequest extends RetrofitRequest<NearestPlacesResponse, PelveTroApi> {

    public static final String RADIUS = "radius";
    public static final String FINAL_LOCATION = "location";
    public static final String PLACES_QUERY = "query";
    public static final String NEXT_PAGE = "pagetoken";

    private HashMap<String, String> mHashMap;

    public NearestPlacesRequest(HashMap<String, String> hashMap) {
        super(PelveTroApi.class);
        // The map is kept by reference, so later changes the caller makes to it still reach this
        // request.
        mHashMap = hashMap;
    }

    public NearestPlacesRequest(Location location, int radius, String pageToken) {
        super(PelveTroApi.class);
        // The initial capacity matches the number of entries: three with a page token, two
        // without.
        if (pageToken != null)
            mHashMap = new HashMap<>(3);
        else
            mHashMap = new HashMap<>(2);
        if (pageToken != null)
            mHashMap.put(NEXT_PAGE, pageToken);
        mHashMap.put(FINAL_LOCATION, getLocationModel(location));
        mHashMap.put(RADIUS, String.valueOf(radius));
    }

    public NearestPlacesRequest(String rawQuery, String pageToken) {
        super(PelveTroApi.class);
        if (pageToken != null)
            mHashMap = new HashMap<>(2);
        else
            mHashMap = new HashMap<>(1);
        if (pageToken != null)
            mHashMap.put(NEXT_PAGE, pageToken);
        mHashMap.put(PLACES_QUERY, rawQuery);
    }

    @Override
    public Call<NearestPlacesResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getNearestResponse(AppLoginManager.getToken(), mHashMap);
        }
        return null;
    }

    /**
     * The location must not be null. The doubles are joined by string concatenation, so 40.4 and
     * -3.7 give "40.4,-3.7".
     */
    public static String getLocationModel(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }
}
