/*
 * Requests a place's wine card by sending the place id and an integer-valued parameter map to
 * getWineCard under the current token. If the user is not authorized, it returns null instead of a
 * call.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.SearchWineResponse;

import java.util.HashMap;

public class GetRestaurantWineCardRequest extends RetrofitRequest<SearchWineResponse, PelveTroApi> {

    private static final String KEY_LIMIT = "limit";
    private static final String KEY_ALL_WINES = "all_wines";
    private static final int KEY_LIMIT_VALUE = 1000;
    private static final int KEY_ALL_WINES_VALUE = 1;
    private static final boolean M_INT_LOAD_ALL_WINES = true;


    private final String placeId;
    private final HashMap<String, Integer> mHashMap;

    public GetRestaurantWineCardRequest(String placeId) {
        super(PelveTroApi.class);
        this.placeId = placeId;
        // The map holds only all_wines=1; the limit key and its value are never put into it, so no
        // limit is sent.
        mHashMap = new HashMap<>();
        mHashMap.put(KEY_ALL_WINES, KEY_ALL_WINES_VALUE);
    }

    @Override
    public Call<SearchWineResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getWineCard(AppLoginManager.getToken(), placeId, mHashMap);
        }
        return null;
    }
}
