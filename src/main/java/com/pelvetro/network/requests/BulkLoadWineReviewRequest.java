/*
 * Posts a multipart form that holds at most one email part to the service's sendBulkreview call,
 * together with the current token. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

import okhttp3.MultipartBody;

public class BulkLoadWineReviewRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    protected MultipartBody.Builder mMultipartTypedOutput;

    public BulkLoadWineReviewRequest(String email) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // A null email is skipped rather than passed to addFormDataPart.
        if (email != null) {
            mMultipartTypedOutput.addFormDataPart("email", email);
        }

    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        // The body is built from the builder each time this runs, so it includes every part added
        // before the call.
        return AppLoginManager.isAuthorized() ?
                getService().sendBulkreview(AppLoginManager.getToken(), mMultipartTypedOutput.build())
                : null;
    }
}
