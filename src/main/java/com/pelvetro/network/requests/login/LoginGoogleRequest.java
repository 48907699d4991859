/*
 * Logs in with a Google token, which the constructor puts in the shared form and which is then
 * posted as the multipart body of the Google login call.
 */
package com.pelvetro.network.requests.login;

import retrofit2.Call;

import com.pelvetro.network.response.LoginResponse;

public class LoginGoogleRequest extends BaseLoginRequest {

    public LoginGoogleRequest(String googleToken) {
        mMultipartTypedOutput.addFormDataPart(KEY_GOOGLE, googleToken);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        return getService().googlePlusLogin(mMultipartTypedOutput.build());
    }
}
