/*
 * Sends wine reviews as a multipart form with a reviews field and a share field, both optional,
 * plus the login token. The form is assembled once in the constructor and built on each authorized
 * call; without authorization null is returned.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.WineReviewResponse;

import okhttp3.MultipartBody;

public class WineReviewFromRestaurantRequest extends RetrofitRequest<WineReviewResponse, PelveTroApi> {

    /**
     * Protected, so a subclass may add parts before the body is built.
     */
    protected okhttp3.MultipartBody.Builder mMultipartTypedOutput;

    private static final String TYPE_WINE_REVIEW = "reviews";
    private static final String TYPE_SHARE = "share";

    public WineReviewFromRestaurantRequest(String wineReviewData, String shareTo) {
        super(PelveTroApi.class);

        mMultipartTypedOutput = new okhttp3.MultipartBody.Builder().setType(MultipartBody.FORM);

        // Each field is added only when it is non-null; if both are null the form has no parts,
        // and OkHttp's build throws IllegalStateException.
        if (wineReviewData != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_WINE_REVIEW, wineReviewData);
        }

        if (shareTo != null) {
            mMultipartTypedOutput.addFormDataPart(TYPE_SHARE, shareTo);
        }
    }


    @Override
    public Call<WineReviewResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().sendWineReviews(AppLoginManager.getToken(), mMultipartTypedOutput.build());
        }
        return null;
    }
}
