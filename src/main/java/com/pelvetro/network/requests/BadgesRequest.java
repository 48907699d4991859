/*
 * Asks the service for one user's badges by passing the stored user id with the current token, or
 * returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.BadgesResponse;

public class BadgesRequest extends RetrofitRequest<BadgesResponse, PelveTroApi> {

    /**
     * Set once in the constructor and sent unchanged on every call.
     */
    private long mUserId;
    public BadgesRequest(long userId) {
        super(PelveTroApi.class);
        mUserId = userId;
    }

    @Override
    public Call<BadgesResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized() ?
                getService().getBadges(AppLoginManager.getToken(), mUserId)
                : null;
    }
}
