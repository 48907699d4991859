/*
 * Logs in with an email and password, which the constructor adds to the shared form and which are
 * then posted as the multipart body of the login call.
 */
package com.pelvetro.network.requests.login;

import retrofit2.Call;

import com.pelvetro.network.response.LoginResponse;

public class LoginRequest extends BaseLoginRequest {

    public LoginRequest(String email, String password) {
        mMultipartTypedOutput.addFormDataPart(KEY_EMAIL, email);
        mMultipartTypedOutput.addFormDataPart(KEY_PASSWORD, password);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        return getService().login(mMultipartTypedOutput.build());
    }
}
