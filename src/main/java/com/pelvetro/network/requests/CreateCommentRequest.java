/*
 * Posts a comment: the constructor puts the comment text into a one-part multipart form.
 * loadDataFromNetwork builds that form and calls createComment with the token and the post id,
 * returning null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.CommentResponse;

import okhttp3.MultipartBody;

public class CreateCommentRequest extends RetrofitRequest<CommentResponse, PelveTroApi> {

    /**
     * Form field name under which the comment text is sent.
     */
    private final static String TYPE_COMMENT = "comment";
    protected MultipartBody.Builder mMultipartTypedOutput;

    private final long postId;

    /**
     * The comment is passed to addFormDataPart with no null check. postId is a separate call argument, not a
     * body part.
     */
    public CreateCommentRequest(long postId, String comment) {
        super(PelveTroApi.class);
        this.postId = postId;

        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);

        mMultipartTypedOutput.addFormDataPart(TYPE_COMMENT, comment);
    }

    @Override
    public Call<CommentResponse> loadDataFromNetwork() {
        // Each call builds a body from the same builder, so repeated calls send the same single
        // part.
        return AppLoginManager.isAuthorized()  ?
                getService().createComment(AppLoginManager.getToken(), postId, mMultipartTypedOutput.build())
                : null;
    }
}
