/*
 * Builds the authorized call that approves one pending post in a group, sending the token with the
 * group id and post id given at construction. When no user is logged in, loadDataFromNetwork
 * returns null rather than a call.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.group.ApprovePendingPostResponse;

public class ApprovePendingPostRequest extends RetrofitRequest<ApprovePendingPostResponse, PelveTroApiGroup> {
    private final long groupId;
    private final long postId;

    public ApprovePendingPostRequest(long groupId, long postId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        this.postId = postId;
    }

    @Override
    public Call<ApprovePendingPostResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }
        return getService().approvePendingPost(AppLoginManager.getToken(), groupId, postId);
    }
}
