package com.pelvetro.network.requests.wine;

import c.b_2;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineAddToWishResponse;

import okhttp3.w;

public class WineAddToWishRequest extends RetrofitRequest<WineAddToWishResponse, PelveTroApiWines> {

    private static final String TYPE_WINE_ID = "wine_id";

    private w.a_2 multipartTypedOutput;

    /**
     * The body carries only wine_id; nothing else about the wine is sent.
     */
    public WineAddToWishRequest(long wineId) {
        super(PelveTroApiWines.class);
        multipartTypedOutput = new w.a_2().a(w.bty);
        multipartTypedOutput.L(TYPE_WINE_ID, String.valueOf(wineId));
    }

    @Override
    public b_2<WineAddToWishResponse> loadDataFromNetwork() {
        // Returns null instead of a call when no user is authorized.
        if (AppLoginManager.isAuthorized())
            return getService().addToWish(AppLoginManager.getToken(), multipartTypedOutput.Mu());
        else return null;
    }
}
