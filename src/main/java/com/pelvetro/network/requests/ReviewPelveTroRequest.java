/*
 * Sends a review of the app itself as a multipart form with title, content and degree fields. The
 * form builder is filled once in the constructor and built into a body each time
 * loadDataFromNetwork runs for an authorized user; otherwise null is returned.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

import okhttp3.MultipartBody;

public class ReviewPelveTroRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private okhttp3.MultipartBody.Builder mMultipartTypedOutput;

    private static final String TYPE_TITLE = "title";
    private static final String TYPE_CONTENT = "content";
    private static final String TYPE_DEGREE = "degree";

    public ReviewPelveTroRequest(String title, String content, int degree) {
        super(PelveTroApi.class);

        mMultipartTypedOutput = new okhttp3.MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null title or content leaves that part out of the form rather than sending an empty
        // field.
        if (title != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_TITLE, title);
        }
        if (content != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_CONTENT, content);
        }
        // Degree is always sent, as decimal text; for example 4 becomes "4".
        mMultipartTypedOutput.addFormDataPart(TYPE_DEGREE, String.valueOf(degree));
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()){
            return getService().reviewPelveTro(AppLoginManager.getToken(), mMultipartTypedOutput.build());
        }
        return null;
    }
}
