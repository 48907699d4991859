/*
 * Reuses the form and the update path of CreatePostRequest for a non-zero post id, but creates new
 * posts through createPostToAllUsers instead of createPost. It returns null when no user is
 * authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.PelveTroApi;

public class CreatePostToAllUsersRequest extends CreatePostRequest {
    public CreatePostToAllUsersRequest(String content, String gplace, long wine, String imagePath, String with, long postId) {
        super(content, gplace, wine, imagePath, with,postId);
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            if (postId != 0) {
                return ((PelveTroApi) getService()).updatePost(AppLoginManager.getToken(), multipartTypedOutput.build(), postId);
            }

            return ((PelveTroApi) getService()).createPostToAllUsers(AppLoginManager.getToken(), multipartTypedOutput.build());
        }
        return null;
    }
}
