package com.pelvetro.network.requests;

import c.b_2;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

import okhttp3.w;

/**
 * The constructor sets the "type" part: the no-argument one sends "disclaimer", and the pin one
 * sends "email" plus the pin.
 */
public class ActivateUserRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    public static final String STRING_DISCLAIMER = "disclaimer";
    public static final String STRING_EMAIL = "email";
    private w.a_2 mMultipartTypedOutput;
    public ActivateUserRequest() {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new w.a_2().a(w.bty);
        mMultipartTypedOutput.L("type", STRING_DISCLAIMER);
    }

    public ActivateUserRequest(String pin) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new w.a_2().a(w.bty);
        mMultipartTypedOutput.L("type", STRING_EMAIL);
        mMultipartTypedOutput.L("pin", pin);
    }

    @Override
    public b_2<LoginResponse> loadDataFromNetwork() {
        // The token is read from AppLoginManager when the request runs. Returns null when the user
        // is not authorized.
        return AppLoginManager.isAuthorized() ?
                getService().activateUser(AppLoginManager.getToken(), mMultipartTypedOutput.Mu())
                : null;
    }
}
