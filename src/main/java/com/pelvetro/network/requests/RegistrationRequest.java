/*
 * Registers a new account by adding the email, the password and both names to the multipart
 * builder inherited from BaseLoginRequest, then sending the built form to registration.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.requests.login.BaseLoginRequest;
import com.pelvetro.network.response.LoginResponse;

public class RegistrationRequest extends BaseLoginRequest {

    public RegistrationRequest(String email, String password, String firstName, String lastName) {
        super();
        mMultipartTypedOutput.addFormDataPart("email", email);
        mMultipartTypedOutput.addFormDataPart("password", password);
        mMultipartTypedOutput.addFormDataPart("first_name", firstName);
        mMultipartTypedOutput.addFormDataPart("last_name", lastName);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        // Unlike the requests that need authorization, this one sends no token and never returns
        // null.
        return getService().registration(mMultipartTypedOutput.build());
    }

}
