/*
 * Deletes one post by the id given at construction, sending it with the current token to
 * removePost; loadDataFromNetwork returns null rather than a call if the user is not authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.group.RemovePostResponse;

public class RemovePostRequest extends RetrofitRequest<RemovePostResponse, PelveTroApi> {

    private long postId;

    public RemovePostRequest(long postId) {
        super(PelveTroApi.class);
        this.postId = postId;
    }

    @Override
    public Call<RemovePostResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().removePost(AppLoginManager.getToken(), postId);
        }
        return null;
    }
}
