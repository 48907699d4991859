/*
 * Sends an abuse report as a multipart form that the constructor fills from an optional title and
 * content. loadDataFromNetwork builds the form into a body and passes it, with the current token,
 * to the service's sendAbuse call. When AppLoginManager reports no authorized user, it returns
 * null instead of a Call.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.AbuseResponse;

import okhttp3.MultipartBody;

public class AbuseRequest extends RetrofitRequest<AbuseResponse, PelveTroApi> {

    private final static String TYPE_TITLE = "title";
    private final static String TYPE_CONTENT = "content";

    /**
     * The constructor and loadDataFromNetwork share this builder, and each build() encodes the
     * parts added so far.
     */
    private final MultipartBody.Builder mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public AbuseRequest(String title, String content) {
        super(PelveTroApi.class);
        // A null title or content is skipped, not passed to addFormDataPart, so either part may be absent.
        if (title != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_TITLE, title);
        }
        if (content != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_CONTENT, content);
        }
    }

    @Override
    public Call<AbuseResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized() ?
                getService().sendAbuse(AppLoginManager.getToken(), mMultipartTypedOutput.build())
                : null;
    }
}
