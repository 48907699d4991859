/*
 * Sends an email address as a one-part multipart form to the service's forgotPassword call.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.ForgotPasswordResponse;

import okhttp3.MultipartBody;

public class ForgotPasswordRequest extends RetrofitRequest<ForgotPasswordResponse, PelveTroApi> {

    public static final String KEY_EMAIL = "email";
    protected MultipartBody.Builder mMultipartTypedOutput;

    public ForgotPasswordRequest(String email) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The email is added with no null check.
        mMultipartTypedOutput.addFormDataPart(KEY_EMAIL, email);
    }

    @Override
    public Call<ForgotPasswordResponse> loadDataFromNetwork() {
        // This request has no authorization check and sends no token, so it can run for a
        // signed-out user and never returns null itself.
        return getService().forgotPassword(mMultipartTypedOutput.build());
    }
}
