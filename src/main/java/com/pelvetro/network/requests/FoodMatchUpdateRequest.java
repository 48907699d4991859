/*
 * Calls updateDataBaseFoodMatch with the token and a timestamp supplied by the caller, or returns
 * null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.food_match.FoodMatchUpdateResponse;

public class FoodMatchUpdateRequest extends RetrofitRequest<FoodMatchUpdateResponse, PelveTroApi> {

    /**
     * Passed through unchanged; this class does not check its unit or range.
     */
    private long mTimestamp;

    public FoodMatchUpdateRequest(long timestamp) {
        super(PelveTroApi.class);
        mTimestamp = timestamp;
    }

    @Override
    public Call<FoodMatchUpdateResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized() ?
                getService().updateDataBaseFoodMatch(AppLoginManager.getToken(), mTimestamp)
                : null;
    }
}
