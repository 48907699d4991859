/*
 * Fetches the likes on one post, named by the post id fixed at construction, using the current
 * token; loadDataFromNetwork returns null rather than a call if the user is not authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LikeListResponse;

public class LikeListRequest extends RetrofitRequest<LikeListResponse, PelveTroApi> {

    private long postId;

    public LikeListRequest(long postId) {
        super(PelveTroApi.class);
        this.postId = postId;
    }

    @Override
    public Call<LikeListResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getLikeList(AppLoginManager.getToken(), postId);
        }
        return null;
    }
}
