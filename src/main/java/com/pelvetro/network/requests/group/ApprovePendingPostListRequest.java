/*
 * Fetches one page of a group's posts that still await approval, as a wall response, using the
 * logged-in user's token. With no authorized user it returns null and no call is made.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.wallResponse.WallResponse;

public class ApprovePendingPostListRequest extends RetrofitRequest<WallResponse, PelveTroApiGroup> {
    /**
     * Page size that callers may pass as limit; the constructor does not apply it on its own.
     */
    public static final int LIMIT = 20;
    private final long groupId;
    private final int limit;
    private final int offset;

    public ApprovePendingPostListRequest(long groupId, int limit, int offset) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<WallResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }
        return getService().getApprovePendingPostList(AppLoginManager.getToken(), groupId, limit, offset);
    }
}
