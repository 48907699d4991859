/*
 * Reports missing wines by sending one form field in a multipart body with the login token. The
 * builder is filled in the constructor and built on each authorized call; otherwise null is
 * returned.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.WineMissingResponse;

import okhttp3.MultipartBody;

public class WineMissingRequest extends RetrofitRequest<WineMissingResponse, PelveTroApi> {

    /**
     * Protected, so subclasses can add more parts before the body is built.
     */
    protected okhttp3.MultipartBody.Builder mMultipartTypedOutput;

    private static final String TYPE_WINE_MISSING = "missing_wines";

    public WineMissingRequest(String wineMissing) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new okhttp3.MultipartBody.Builder().setType(MultipartBody.FORM);

        // With null text no part is added, and OkHttp's builder then throws IllegalStateException
        // on build, because a multipart body needs at least one part.
        if (wineMissing != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_WINE_MISSING, wineMissing);
        }
    }

    @Override
    public Call<WineMissingResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().sendWineMissing(AppLoginManager.getToken(), mMultipartTypedOutput.build());
        }
        return null;
    }
}
