/*
 * Builds a post form through CreatePostRequest.createMultipart, so group posts follow the same
 * rules for content, place, wine, image and "with" parts. It sends the form with the token and
 * group id to the group service's createGroupPost, and returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;

import okhttp3.MultipartBody;

/**
 * Request for sending post in the specified group.
 */
public class CreatePostInGroupRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApiGroup> {

    private final MultipartBody.Builder multipartTypedOutput;
    private final long groupId;

    public CreatePostInGroupRequest(String content, String gplace, long wine, String imagePath, String with,long groupId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        // This class has no post id, so it only ever calls createGroupPost and has no update path.
        multipartTypedOutput = CreatePostRequest.createMultipart(content,gplace,wine,imagePath,with);
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized()  ? getService().createGroupPost(AppLoginManager.getToken(), groupId,
                multipartTypedOutput.build()) :  null;
    }
}
