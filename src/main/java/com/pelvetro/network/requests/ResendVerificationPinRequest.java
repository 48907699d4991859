/*
 * Asks the server to resend a verification pin for the logged-in user, who is identified only by
 * the token; the request has no fields of its own and returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class ResendVerificationPinRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    public ResendVerificationPinRequest() {
        super(PelveTroApi.class);
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().resendVerificationPin(AppLoginManager.getToken());
        }
        return null;
    }
}
