/*
 * Loads the wall feed in pages, or searches the wall when a query is set; the call is null when no
 * user is authorized. The constructor chosen decides which happens, because the two-argument
 * constructor leaves query null.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.wallResponse.WallResponse;

public class WallTabRequest extends RetrofitRequest<WallResponse, PelveTroApi> {

    private String query;
    private int limit;
    private int offset;

    public WallTabRequest(int limit, int offset) {
        super(PelveTroApi.class);
        this.limit = limit;
        this.offset = offset;
    }

    public WallTabRequest(String query, int limit, int offset) {
        super(PelveTroApi.class);
        this.query = query;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Call<WallResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized() ) {
            // Any non-null query, even an empty string, selects the search endpoint; only null
            // falls back to the plain wall tab.
            if (query != null) {
                return getService().getWallSearch(AppLoginManager.getToken(), query, limit, offset);
            }
            return getService().getWallTab(AppLoginManager.getToken(), limit, offset);
        }
        return null;
    }
}
