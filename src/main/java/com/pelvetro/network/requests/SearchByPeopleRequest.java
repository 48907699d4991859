/*
 * Builds a paged people search call from a query string, a limit and an offset, attaching the
 * login token; it returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.FriendResponse;

public class SearchByPeopleRequest extends RetrofitRequest<FriendResponse, PelveTroApi> {

    /**
     * Page size offered to callers; the constructor does not apply it, so the limit passed in is
     * what gets sent.
     */
    public static final int LIMIT = 20;

    private String query;
    private final int limit;
    private final int offset;

    public SearchByPeopleRequest(String query, int limit, int offset) {
        super(PelveTroApi.class);
        this.query = query;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<FriendResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // The query is passed as given, null or empty included.
            return getService().searchByPeople(AppLoginManager.getToken(), query, limit, offset);
        }
        return null;
    }
}
