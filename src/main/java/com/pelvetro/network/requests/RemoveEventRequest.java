/*
 * Removes events of one kind by sending a single key string with the current token to removeEvent,
 * or returns null when the user is not authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.RemoveEventResponse;

public class RemoveEventRequest extends RetrofitRequest<RemoveEventResponse, PelveTroApi> {

    public static final String KEY_QUERY_FRIEND = "friend";
    public static final String KEY_QUERY_GROUP = "group";

    private String mKeyQuery;

    /**
     * KEY_QUERY_FRIEND and KEY_QUERY_GROUP are the keys defined here, but the constructor stores
     * any string and it is sent unchanged.
     */
    public RemoveEventRequest(String keyQuery) {
        super(PelveTroApi.class);
        mKeyQuery = keyQuery;
    }

    @Override
    public Call<RemoveEventResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().removeEvent(AppLoginManager.getToken(), mKeyQuery);
        }
        return null;
    }

}
