package com.pelvetro.network.requests;

import c.b_2;

import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.ForgotPasswordResponse;

import okhttp3.w;

public class ForgotPasswordRequest extends RetrofitRequest<ForgotPasswordResponse, PelveTroApi> {

    public static final String KEY_EMAIL = "email";
    protected w.a_2 mMultipartTypedOutput;

    public ForgotPasswordRequest(String email) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new w.a_2().a(w.bty);

        mMultipartTypedOutput.L(KEY_EMAIL, email);
    }

    @Override
    public b_2<ForgotPasswordResponse> loadDataFromNetwork() {
        // This is the only request here that runs without authorization and sends no token, so it
        // never returns null.
        return getService().forgotPassword(mMultipartTypedOutput.Mu());
    }
}
