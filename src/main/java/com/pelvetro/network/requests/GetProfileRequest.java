/*
 * Fetches the signed-in user's profile, with the stored token as the only argument; when
 * AppLoginManager reports no authorization, loadDataFromNetwork returns null and makes no call.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

public class GetProfileRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    public GetProfileRequest() {
        super(PelveTroApi.class);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getProfile(AppLoginManager.getToken());
        }
        return null;
    }
}
