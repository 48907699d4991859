/*
 * Logs in with a Facebook token, which the constructor adds to the shared form and which is then
 * posted as the multipart body of the Facebook login call.
 */
package com.pelvetro.network.requests.login;

import retrofit2.Call;

import com.pelvetro.network.response.LoginResponse;

public class LoginFacebookRequest extends BaseLoginRequest {

    public LoginFacebookRequest(String facebookToken) {
        mMultipartTypedOutput.addFormDataPart(KEY_FACEBOOK, facebookToken);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        return getService().facebookLogin(mMultipartTypedOutput.build());
    }
}
