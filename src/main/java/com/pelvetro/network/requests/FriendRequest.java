package com.pelvetro.network.requests;

import android.text.TextUtils;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.FriendResponse;

import java.util.HashMap;

/**
 * Builds the friend list query. limit and offset are always sent; search is added only by the
 * constructors that take a query.
 */
public class FriendRequest extends RetrofitRequest<FriendResponse, PelveTroApi> {

    public static final int LIMIT = 20;
    private HashMap<String, String> mQueryMap;
    private long userID;

    public FriendRequest(int count, int offset) {
        super(PelveTroApi.class);
        mQueryMap = new HashMap<>();
        mQueryMap.put("limit", String.valueOf(count));
        mQueryMap.put("offset", String.valueOf(offset));
    }

    public FriendRequest(String query, int count, int offset) {
        super(PelveTroApi.class);
        mQueryMap = new HashMap<>();
        mQueryMap.put("search", query);
        mQueryMap.put("limit", String.valueOf(count));
        mQueryMap.put("offset", String.valueOf(offset));
    }


    /**
     * A nonzero userId sends the request against that user's friends. An empty or null query
     * leaves search out of the query.
     */
    public FriendRequest(long userId, String query, int count, int offset) {
        super(PelveTroApi.class);
        this.userID = userId;
        mQueryMap = new HashMap<>();
        if (!TextUtils.isEmpty(query)) mQueryMap.put("search", query);
        mQueryMap.put("limit", String.valueOf(count));
        mQueryMap.put("offset", String.valueOf(offset));
    }

    @Override
    public Call<FriendResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // A userID of 0, the default left by the two shorter constructors, selects the plain
            // search call.
            if(userID!=0)
                return getService().searchFriendById(AppLoginManager.getToken(), userID, mQueryMap);
            else
                return getService().searchFriend(AppLoginManager.getToken(), mQueryMap);
        }
        // Returns null when not authorized, so callers must handle a null result.
        return null;
    }

}
