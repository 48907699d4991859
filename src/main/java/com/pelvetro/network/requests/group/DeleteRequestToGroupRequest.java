/*
 * Builds the authorized call that deletes a request to the given group, sending the login token
 * and the group id from construction. When no user is logged in, it returns null instead of a
 * call.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.group.DeleteRequestToGroupResponse;

public class DeleteRequestToGroupRequest extends RetrofitRequest<DeleteRequestToGroupResponse, PelveTroApiGroup> {
    private long groupId;

    public DeleteRequestToGroupRequest(long groupId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
    }

    @Override
    public Call<DeleteRequestToGroupResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }

        return getService().deleteRequestToGroup(AppLoginManager.getToken(), groupId);
    }
}
