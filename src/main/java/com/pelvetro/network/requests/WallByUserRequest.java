/*
 * Fetches one user's wall in fixed pages of 20 from a given offset, with the login token.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.wallResponse.WallResponse;

public class WallByUserRequest extends RetrofitRequest<WallResponse, PelveTroApi> {

    public static final int LIMIT = 20;

    private final long userId;
    private final int offset;

    public WallByUserRequest(long userId, int offset) {
        super(PelveTroApi.class);
        this.userId = userId;
        this.offset = offset;
    }

    @Override
    public Call<WallResponse> loadDataFromNetwork() {
        // A userId of 0 counts as no user, so no call is built and null is returned, just as when
        // no user is authorized.
        if (AppLoginManager.isAuthorized() && userId != 0) {
            return getService().getWallByUser(AppLoginManager.getToken(), userId, LIMIT, offset);
        }
        return null;
    }
}
