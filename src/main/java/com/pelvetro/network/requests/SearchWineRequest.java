/*
 * Searches wines by sending a map of string query parameters with the login token. Two
 * constructors fill the map from search text, limit and offset, and a third takes a map built by
 * the caller. getSearchText reads from the same map that is sent, so it reports the text the
 * search uses. The call is null when no user is authorized.
 */
package com.pelvetro.network.requests;

import android.text.TextUtils;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.SearchWineResponse;

import java.util.HashMap;

public class SearchWineRequest extends RetrofitRequest<SearchWineResponse, PelveTroApi> {

    public static final int LIMIT = 20;

    public static final String KEY_SEARCH = "search";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OFFSET = "offset";

    private HashMap<String, String> mQueryMap;

    public SearchWineRequest(String searchText, int offset) {
        super(PelveTroApi.class);
        mQueryMap = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the search key out of
        // the map instead of sending an empty value.
        if (!TextUtils.isEmpty(searchText)) {
            mQueryMap.put(KEY_SEARCH, searchText);
        }
        // This constructor uses the fixed page size of 20. Limit and offset are stored as decimal
        // strings because the map holds only strings.
        mQueryMap.put(KEY_LIMIT, String.valueOf(LIMIT));
        mQueryMap.put(KEY_OFFSET, String.valueOf(offset));
    }

    public SearchWineRequest(String searchText, int limit, int offset) {
        super(PelveTroApi.class);
        mQueryMap = new HashMap<>();
        if (!TextUtils.isEmpty(searchText)) {
            mQueryMap.put(KEY_SEARCH, searchText);
        }
        mQueryMap.put(KEY_LIMIT, String.valueOf(limit));
        mQueryMap.put(KEY_OFFSET, String.valueOf(offset));
    }

    public SearchWineRequest(HashMap<String, String> searchQueryMap) {
        super(PelveTroApi.class);
        // The map is kept by reference, not copied, so later changes the caller makes to it alter
        // what is sent.
        mQueryMap = searchQueryMap;
    }

    @Override
    public Call<SearchWineResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService()
                    .searchWine(AppLoginManager.getToken(), mQueryMap);
        } else return null;
    }

    public String getSearchText() {
        // Returns null when no search text was set, because the key is then absent from the map.
        return mQueryMap.get(KEY_SEARCH);
    }
}
