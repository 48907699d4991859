/*
 * Builds the authorized call that fetches a group's info by id and passes the current login token
 * with it. When no user is logged in, loadDataFromNetwork returns null and makes no request.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.group.GroupInfoResponse;

public class GroupInfoRequest extends RetrofitRequest<GroupInfoResponse, PelveTroApiGroup> {
    private long groupId;

    public GroupInfoRequest(long groupId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
    }

    @Override
    public Call<GroupInfoResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }

        return getService().getGroupInfo(AppLoginManager.getToken(), groupId);
    }
}
