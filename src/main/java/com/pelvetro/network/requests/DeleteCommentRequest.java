/*
 * Asks the service to delete one comment by passing its post id and comment id with the token to
 * deleteComment. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class DeleteCommentRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    /**
     * Both ids are sent as call arguments, so the comment is addressed within its post.
     */
    private final long postId;
    private final long commentId;

    public DeleteCommentRequest(long postId, long commentId) {
        super(PelveTroApi.class);
        this.postId = postId;
        this.commentId = commentId;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized()  ?
                getService().deleteComment(AppLoginManager.getToken(), postId, commentId)
                : null;
    }
}
