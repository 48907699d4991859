/*
 * Builds the authorized call that sends a request to join the given group, passing the login token
 * and the group id. With no logged-in user it returns null.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.group.SendRequestToGroupResponse;

public class SendRequestToGroupRequest extends RetrofitRequest<SendRequestToGroupResponse, PelveTroApiGroup> {

    /**
     * Join-state codes exposed for callers; nothing in this request reads them.
     */
    public static final int GROUP_JOINED = 1;
    public static final int GROUP_NOT_JOINED = 0;
    private long groupId;

    public SendRequestToGroupRequest(long groupId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
    }

    @Override
    public Call<SendRequestToGroupResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }
        return getService().sendRequestToGroup(AppLoginManager.getToken(), groupId);
    }
}
