/*
 * Builds a multipart form whose "type" part selects the kind of activation, then posts it with the
 * token to activateUser. It returns null when no user is authorized. The no-argument constructor
 * sends the disclaimer kind alone, and the one-argument constructor sends the email kind plus a
 * pin.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

import okhttp3.MultipartBody;

public class ActivateUserRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    public static final String STRING_DISCLAIMER = "disclaimer";
    public static final String STRING_EMAIL = "email";
    private MultipartBody.Builder mMultipartTypedOutput;
    /**
     * Disclaimer form: a single part, type=disclaimer.
     */
    public ActivateUserRequest() {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mMultipartTypedOutput.addFormDataPart("type", STRING_DISCLAIMER);
    }

    /**
     * Email form: type=email followed by pin. The pin is added without a null check.
     */
    public ActivateUserRequest(String pin) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mMultipartTypedOutput.addFormDataPart("type", STRING_EMAIL);
        mMultipartTypedOutput.addFormDataPart("pin", pin);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized() ?
                getService().activateUser(AppLoginManager.getToken(), mMultipartTypedOutput.build())
                : null;
    }
}
