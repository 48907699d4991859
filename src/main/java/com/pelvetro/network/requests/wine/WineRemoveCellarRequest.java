/*
 * Deletes one cellar entry by its id. loadDataFromNetwork passes the stored id with the session
 * token to the service, and returns null when no user is authorized. The reply is read as the same
 * response type that the edit request uses.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineEditCellarResponse;

public class WineRemoveCellarRequest extends RetrofitRequest<WineEditCellarResponse, PelveTroApiWines> {

    private long mCellarId;

    public WineRemoveCellarRequest(long cellarId) {
        super(PelveTroApiWines.class);
        mCellarId = cellarId;
    }

    @Override
    public Call<WineEditCellarResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized())
            return getService().removeCellar(AppLoginManager.getToken(), mCellarId);
        else return null;
    }
}
