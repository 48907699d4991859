/*
 * Fetches one page of a cellar from the wines service by passing the cellar id, page size and
 * offset with the token. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.my_wines.CellarResponseItem;

public class CellarRequest extends RetrofitRequest<CellarResponseItem, PelveTroApiWines> {

    /**
     * Not read in this class; the request sends whatever limit the constructor received.
     */
    public final static int LIMIT = 20;
    private long mCellarId;
    private final int mLimit;
    private final int mOffset;

    public CellarRequest(long cellarId, int limit, int offset) {
        super(PelveTroApiWines.class);
        mCellarId = cellarId;
        mLimit = limit;
        mOffset = offset;
    }

    @Override
    public Call<CellarResponseItem> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized() ? getService().getCellar(AppLoginManager.getToken(), mCellarId, mLimit, mOffset) : null;
    }
}
