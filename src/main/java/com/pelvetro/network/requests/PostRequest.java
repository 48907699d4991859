/*
 * Loads one post by the id given at construction, sending it with the current token to getPost;
 * loadDataFromNetwork returns null rather than a call if AppLoginManager reports no authorization.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.PostResponse;

public class PostRequest extends RetrofitRequest<PostResponse, PelveTroApi> {

    private long postId;


    public PostRequest(long id) {
        super(PelveTroApi.class);
        this.postId = id;
    }

    @Override
    public Call<PostResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getPost(AppLoginManager.getToken(), postId);
        }
        return null;
    }

}
