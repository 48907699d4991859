/*
 * Searches groups by a text query one page at a time, sending the login token with the query,
 * limit and offset. It returns null instead of a call when no user is logged in.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.GroupResponse;

public class SearchGroupRequest extends RetrofitRequest<GroupResponse, PelveTroApiGroup> {

    /**
     * Page size offered to callers as the limit; the request itself uses whatever limit it is
     * given.
     */
    public static final int LIMIT = 20;
    private final String query;
    private final int limit;
    private final int offset;

    public SearchGroupRequest(String query, int limit, int offset) {
        super(PelveTroApiGroup.class);
        this.query = query;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<GroupResponse> loadDataFromNetwork() {
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }
        return getService().searchByGroup(AppLoginManager.getToken(), query, limit, offset);
    }
}
