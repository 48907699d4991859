/*
 * Fetches one page of a group's wall posts with the login token, using the limit and offset given
 * at construction.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.wallResponse.WallResponse;

public class GroupWallRequest extends RetrofitRequest<WallResponse, PelveTroApiGroup> {
    public static final int LIMIT = 20;
    private long groupId;
    private final int limit;
    private final int offset;

    public GroupWallRequest(long groupId, int limit, int offset) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<WallResponse> loadDataFromNetwork() {
        // A group id of zero counts as no group, so it returns null just as an unauthorized user
        // does and makes no request.
        if (!AppLoginManager.isAuthorized() || groupId == 0) {
            return null;
        }
        return getService().getGroupWall(AppLoginManager.getToken(), groupId, limit, offset);
    }
}
