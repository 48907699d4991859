/*
 * Submits a place id and an email string unchanged to sendPostWineList with the current token and
 * gets back the generic app response model, or returns null when the user is not authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class PostWinesListRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private String placeId;
    private String email;

    public PostWinesListRequest(String placeId, String email) {
        super(PelveTroApi.class);
        this.placeId = placeId;
        this.email =email;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().sendPostWineList(AppLoginManager.getToken(), placeId, email);
        }
        return null;
    }
}
