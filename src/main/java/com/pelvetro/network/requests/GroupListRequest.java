/*
 * Sends a paged group-list query for one user through PelveTroApiGroup. The user id, search text,
 * limit and offset go to getGroupListByUser as separate arguments rather than as a map.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.GroupResponse;

/**
 * Lists a user's groups, paged by limit and offset, through the group API rather than
 * PelveTroApi.
 */
public class GroupListRequest extends RetrofitRequest<GroupResponse, PelveTroApiGroup> {

    public static final int LIMIT = 20;

    private final String search;
    private final int limit;
    private final int offset;

    private long userId;

    public GroupListRequest(long userId, String query, int limit, int offset) {
        super(PelveTroApiGroup.class);
        this.userId = userId;
        // The query is stored as given, null or empty included; there is no TextUtils check like
        // the one in FriendRequest.
        this.search = query;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<GroupResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // Returns null instead of a call when the user is not authorized.
            return getService().getGroupListByUser(AppLoginManager.getToken(), userId, search, limit, offset);
        }
        return null;
    }

}
