/*
 * Calls the service's facebookUnlink with the token and the string "true", or returns null when no
 * user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

public class FacebookUnlinkRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    public FacebookUnlinkRequest() {
        super(PelveTroApi.class);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        // String.valueOf(true) yields "true", so the flag is sent as text.
        return AppLoginManager.isAuthorized() ?
                getService().facebookUnlink(AppLoginManager.getToken(), String.valueOf(true))
                : null;
    }
}
