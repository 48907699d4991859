/*
 * Updates an existing cellar entry. Unlike the multipart add request, the constructor only stores
 * the values. loadDataFromNetwork passes them as separate service arguments, together with the
 * session token, the cellar id and a fixed platform tag. When no user is authorized, it returns
 * null.
 */
package com.pelvetro.network.requests.wine;

import android.text.TextUtils;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineEditCellarResponse;

public class WineEditCellarRequest extends RetrofitRequest<WineEditCellarResponse, PelveTroApiWines> {

    /**
     * Sent as the platform argument with every edit.
     */
    public static final String PLATFORM = "android";
    private final long mCellarId;
    private final long mWineId;
    private final String mPaid;
    private final int mBottles;
    private final int mYearFrom;
    private final int mYearTo;
    private final int mRating;
    private final String mComment;
    private final String mShareFriendIds;

    public WineEditCellarRequest(long cellarId, long wineId, String paid, int bottles, int yearFrom, int yearTo,
                                 int rating,
                                 String comment, String shareFriendIds) {
        super(PelveTroApiWines.class);
        mCellarId = cellarId;
        mWineId = wineId;
        mPaid = paid;
        mBottles = bottles;
        mYearFrom = yearFrom;
        mYearTo = yearTo;
        mRating = rating;
        mComment = comment;
        mShareFriendIds = shareFriendIds;
    }

    @Override
    public Call<WineEditCellarResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // Blank values become null here. TextUtils.isEmpty is true for both null and "", so a
            // paid value of "" is sent as null. A rating of 0 is also sent as null, while a rating
            // of 3 becomes "3". Bottles and years are always passed as they are.
            return getService().editCellar(AppLoginManager.getToken(), mCellarId,
                mWineId,
                TextUtils.isEmpty(mPaid) ? null : mPaid,
                mBottles,
                mYearFrom,
                mYearTo,
                TextUtils.isEmpty(mComment) ? null : mComment,
                mRating == 0 ? null : String.valueOf(mRating),
                TextUtils.isEmpty(mShareFriendIds) ? null : mShareFriendIds,
                PLATFORM
            );
        }
        else return null;
    }
}
