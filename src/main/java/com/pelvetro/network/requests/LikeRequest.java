/*
 * Toggles a like on one post: the addLike flag fixed at construction chooses between the service's
 * addLike and removeLike, each sent with the current token and post id.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LikeResponse;

public class LikeRequest extends RetrofitRequest<LikeResponse, PelveTroApi> {

    private long postId;
    private boolean addLike;

    public LikeRequest(long postId, boolean addLike) {
        super(PelveTroApi.class);
        this.postId = postId;
        this.addLike = addLike;
    }

    @Override
    public Call<LikeResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // True adds the like and false removes it; both branches are skipped, and null is
            // returned, when the user is not authorized.
            if(addLike)
                return getService().addLike(AppLoginManager.getToken(), postId);
            else
                return getService().removeLike(AppLoginManager.getToken(), postId);
        }
        return null;
    }
}
