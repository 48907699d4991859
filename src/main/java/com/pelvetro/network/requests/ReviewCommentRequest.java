/*
 * Builds a paged call that fetches one wine's reviews, filtered by review type, with the login
 * token; a zero limit falls back to a default page size, and the call is null when no user is
 * authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.ReviewCommentResponse;

public class ReviewCommentRequest extends RetrofitRequest<ReviewCommentResponse, PelveTroApi> {

    /**
     * Values for the type argument; the constructor passes any string through without checking it.
     */
    public static final String REVIEWS_PRO = "pro";
    public static final String REVIEWS_USER = "user";

    public static final int STANDARD_REVIEWS_LIMIT = 5;

    private final long mWineId;
    private final String mType;
    private final int mOffset;
    private final int mLimit;

    public ReviewCommentRequest(long wineId, String type, int offset, int limit) {
        super(PelveTroApi.class);
        mWineId = wineId;
        mType = type;
        mOffset = offset;
        // Zero means use the default, so limit 0 becomes 5, while any other value, negatives
        // included, is kept as given.
        mLimit = limit == 0 ? STANDARD_REVIEWS_LIMIT : limit;
    }

    @Override
    public Call<ReviewCommentResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // The service takes limit before offset, the reverse of the constructor's argument
            // order.
            return getService().getWineReviews(AppLoginManager.getToken(),mWineId, mType, mLimit, mOffset);
        }
        return null;
    }
}
