/*
 * Calls the service's disableSeenRecommendation endpoint with only the session token.
 * loadDataFromNetwork returns null instead of a call when no user is authorized.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;

public class WineDisableSeenRecommendationRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApiWines> {

    public WineDisableSeenRecommendationRequest() {
        super(PelveTroApiWines.class);
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized())
            return getService().disableSeenRecommendation(
                AppLoginManager.getToken());
        else return null;
    }
}
