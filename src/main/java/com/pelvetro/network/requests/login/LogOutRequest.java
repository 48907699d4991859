/*
 * Builds the logout call from an app token and a push token that the caller passes in. It does not
 * read the stored login, so unlike the group requests it makes no authorization check.
 */
package com.pelvetro.network.requests.login;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class LogOutRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private final String mAppToken;
    private final String mPushToken;

    public LogOutRequest(String appToken, String pushToken) {
        super(PelveTroApi.class);
        mAppToken = appToken;
        mPushToken = pushToken;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        return getService().logOut(mAppToken, mPushToken);
    }
}
