package com.pelvetro.network.requests;

import c.b_2;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.WineMissingResponse;

import okhttp3.w;

public class WineMissingRequest extends RetrofitRequest<WineMissingResponse, PelveTroApi> {

    /**
     * Protected, so subclasses can reach the form and add fields to it.
     */
    protected okhttp3.w.a_2 mMultipartTypedOutput;

    private static final String TYPE_WINE_MISSING = "missing_wines";

    public WineMissingRequest(String wineMissing) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new okhttp3.w.a_2().a(w.bty);

        // With a null value the form holds no fields, yet the request is still sent.
        if (wineMissing != null) {
            mMultipartTypedOutput.L(TYPE_WINE_MISSING, wineMissing);
        }
    }

    @Override
    public b_2<WineMissingResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().sendWineMissing(AppLoginManager.getToken(), mMultipartTypedOutput.Mu());
        }
        return null;
    }
}
