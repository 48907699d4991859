/*
 * Removes one wish list entry by the wish id stored at construction. loadDataFromNetwork sends
 * that id with the session token, or returns null instead of a call when no user is authorized.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineRemoveInWishResponse;

public class WineRemoveInWishRequest extends RetrofitRequest<WineRemoveInWishResponse, PelveTroApiWines> {

    private long mWishId;

    public WineRemoveInWishRequest(long wishId) {
        super(PelveTroApiWines.class);
        mWishId = wishId;
    }

    @Override
    public Call<WineRemoveInWishResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized())
            return getService().removeInWish(AppLoginManager.getToken(), mWishId);
        else return null;
    }
}
