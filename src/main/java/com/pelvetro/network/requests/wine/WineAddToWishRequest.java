/*
 * Adds one wine to the signed-in user's wish list. The constructor puts the wine id into a
 * multipart form, and loadDataFromNetwork builds that form and passes it with the session token to
 * the service. When no user is authorized, it returns null instead of a call.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineAddToWishResponse;

import okhttp3.MultipartBody;

public class WineAddToWishRequest extends RetrofitRequest<WineAddToWishResponse, PelveTroApiWines> {

    private static final String TYPE_WINE_ID = "wine_id";

    private MultipartBody.Builder multipartTypedOutput;

    public WineAddToWishRequest(long wineId) {
        super(PelveTroApiWines.class);
        multipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartTypedOutput.addFormDataPart(TYPE_WINE_ID, String.valueOf(wineId));
    }

    @Override
    public Call<WineAddToWishResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized())
            return getService().addToWish(AppLoginManager.getToken(), multipartTypedOutput.build());
        else return null;
    }
}
