package com.pelvetro.network.requests;

import c.b_2;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.CommentResponse;

import okhttp3.w;

public class CreateCommentRequest extends RetrofitRequest<CommentResponse, PelveTroApi> {

    private final static String TYPE_COMMENT = "comment";
    protected w.a_2 mMultipartTypedOutput;

    private final long postId;

    /**
     * The comment is passed to L with no null check. postId is a separate call argument, not a
     * body part.
     */
    public CreateCommentRequest(long postId, String comment) {
        super(PelveTroApi.class);
        this.postId = postId;

        mMultipartTypedOutput = new w.a_2().a(w.bty);

        mMultipartTypedOutput.L(TYPE_COMMENT, comment);
    }

    @Override
    public b_2<CommentResponse> loadDataFromNetwork() {
        // Returns null when the user is not authorized.
        return AppLoginManager.isAuthorized()  ?
                getService().createComment(AppLoginManager.getToken(), postId, mMultipartTypedOutput.Mu())
                : null;
    }
}
