/*
 * Fetches the details of one place by its id with the current token, always passing a fixed 1 as
 * the third argument to getPlaceByIdDetails, and returns null instead of a call when not
 * authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.place.PlaceByIdDetailResponse;

public class PlaceByIdDetailRequest extends RetrofitRequest<PlaceByIdDetailResponse, PelveTroApi> {

    private String placeId;

    public PlaceByIdDetailRequest(String placeId) {
        super(PelveTroApi.class);
        this.placeId = placeId;
    }

    @Override
    public Call<PlaceByIdDetailResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getPlaceByIdDetails(AppLoginManager.getToken(), this.placeId, 1);
        }
        return null;
    }
}
