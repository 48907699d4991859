/*
 * Edits an existing comment by sending the post id, the comment id and the new text with the login
 * token, all fixed at construction; the call is null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class UpdateCommentRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private final long postId;
    private final long commentId;
    private final String comment;

    public UpdateCommentRequest(long postId, long commentId, String comment) {
        super(PelveTroApi.class);
        this.postId = postId;
        this.commentId = commentId;
        this.comment = comment;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()){
            // The text is not checked, so null or empty values reach the service call as given.
            return getService().updateComment(AppLoginManager.getToken(), postId, commentId, comment);
        }
        return null;
    }
}
