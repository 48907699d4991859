/*
 * Wraps one place-by-id call whose optional query map depends on the constructor used: an empty
 * map, a location plus a nearby radius, or a radius alone. The id and the map are stored at
 * construction and passed unchanged to getPlaceById with the current token. If AppLoginManager
 * reports no authorization, loadDataFromNetwork returns null instead of a call.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.NearestPlacesResponse;

import java.util.HashMap;

/**
 * Loads a place by id, optionally with nearby results. The place id alone sends an empty query.
 */
public class GetPlaceByIdRequest extends RetrofitRequest<NearestPlacesResponse, PelveTroApi> {

    private HashMap<String, String> mQuery;
    private String mPlaceId;


    public GetPlaceByIdRequest(String  placeId) {
        super(PelveTroApi.class);
        mPlaceId = placeId;
        mQuery = new HashMap<>();
    }

    public GetPlaceByIdRequest(String  placeId, NearestPlacesItem.Geometry.Location location, int locationRadius) {
        super(PelveTroApi.class);
        mPlaceId = placeId;
        // Only a non-null location creates the map; otherwise mQuery stays null and the radius is
        // dropped as well.
        if(location != null) {
            // The location is written as "lat,lng", so 48.1 and 11.5 give "48.1,11.5".
            String locationP = String.valueOf(location.getLat()) + "," + String.valueOf(location.getLng());
            mQuery = new HashMap<>();
            mQuery.put("location", locationP);
            mQuery.put("nearby_radius", String.valueOf(locationRadius));
        }
    }

    public GetPlaceByIdRequest(String  placeId, int locationRadius) {
        super(PelveTroApi.class);
        mPlaceId = placeId;
        mQuery = new HashMap<>();
        mQuery.put("nearby_radius", String.valueOf(locationRadius));
    }


    @Override
    public Call<NearestPlacesResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // mQuery may be null here, from a null location.
            return getService().getPlaceById(AppLoginManager.getToken(), mPlaceId, mQuery);
        }
        return null;
    }
}
