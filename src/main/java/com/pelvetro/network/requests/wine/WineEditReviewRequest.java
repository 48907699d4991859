/*
 * Edits an existing wine review. The constructor keeps the review id, wine id, text and rating
 * unchanged, and loadDataFromNetwork forwards them with the session token to the service. When no
 * user is authorized, it returns null. Nothing is checked or dropped here, so a null text or a
 * zero rating is passed on as it is.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;

public class WineEditReviewRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApiWines> {

    private final long mReviewId;
    private final long mWineId;
    private final String mReviewText;
    private final int mRating;

    public WineEditReviewRequest(long reviewId, long wineId, String text, int rating) {
        super(PelveTroApiWines.class);
        mReviewId = reviewId;
        mWineId = wineId;
        mReviewText = text;
        mRating = rating;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized())
            return getService().editWineReview(AppLoginManager.getToken(), mReviewId,
                mWineId, mReviewText, mRating);
        else return null;
    }
}
