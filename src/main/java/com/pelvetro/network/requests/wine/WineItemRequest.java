/*
 * Fetches one wine by its id for the signed-in user.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineItemResponse;

public class WineItemRequest extends RetrofitRequest<WineItemResponse, PelveTroApiWines> {

    private long mWineId;

    public WineItemRequest(long wineId) {
        super(PelveTroApiWines.class);
        mWineId = wineId;
    }

    @Override
    public Call<WineItemResponse> loadDataFromNetwork() {
        // An id of 0 counts as no wine. Either a missing login or a zero id makes this return null
        // instead of a call.
        if (AppLoginManager.isAuthorized() && mWineId != 0)
            return getService().getWineItem(AppLoginManager.getToken(), mWineId);
        else return null;
    }
}
