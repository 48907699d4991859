/*
 * Calls updateDataInCreateNewWine on the wines service with the token and a hash supplied by the
 * caller, or returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.createNewWine.CreateWineUpdateResponse;

public class CreateNewWineUpdateDataRequest extends RetrofitRequest<CreateWineUpdateResponse, PelveTroApiWines> {
    /**
     * Passed through unchanged; this class neither computes nor checks it.
     */
    private final String mHash;

    public CreateNewWineUpdateDataRequest(String hash) {
        super(PelveTroApiWines.class);
        mHash = hash;
    }

    @Override
    public Call<CreateWineUpdateResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized()  ? getService().updateDataInCreateNewWine(AppLoginManager.getToken(), mHash) : null;
    }
}
