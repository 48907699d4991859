/*
 * Fetches one page of pending requests to join a private group, sending the login token with the
 * group id, page size and offset. When no user is logged in it returns null rather than a call.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.group.RequestsToPrivateGroupResponse;

public class RequestsToPrivateGroupRequest extends RetrofitRequest<RequestsToPrivateGroupResponse, PelveTroApiGroup> {
    /**
     * Page size that callers may pass as limit; nothing in this class applies it by default.
     */
    public static final int LIMIT = 20;

    private final long groupId;
    private final int limit;
    private final int offset;

    public RequestsToPrivateGroupRequest(long groupId, int limit, int offset) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<RequestsToPrivateGroupResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }
        return getService().getRequestsToPrivateGroup(AppLoginManager.getToken(), groupId, limit, offset);
    }
}
