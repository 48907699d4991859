/*
 * Builds the authorized call that approves or rejects a user's pending request to join a private
 * group. Both endpoints take the current login token along with the same user and group ids.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;

public class ApproveOrRejectRequestToPrivateGroupRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApiGroup> {

    private final long userId;
    private final long groupId;
    private boolean isApprove;

    public ApproveOrRejectRequestToPrivateGroupRequest(boolean isApprove, long userId, long groupId) {
        super(PelveTroApiGroup.class);
        this.isApprove = isApprove;
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        // When no user is logged in, this returns null instead of a call, so callers must be ready
        // to get no call back.
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }

        // The flag fixed at construction picks the endpoint: true approves the request, false
        // rejects it.
        if (isApprove) {
            return getService().approveRequestToPrivateGroup(AppLoginManager.getToken(), userId, groupId);
        } else {
            return getService().rejectRequestToPrivateGroup(AppLoginManager.getToken(), userId, groupId);
        }
    }
}
