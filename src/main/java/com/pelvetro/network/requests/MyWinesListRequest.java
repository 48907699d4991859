/*
 * Loads one user's wines through PelveTroApiWines, sending the user id, the token and the fixed
 * LIMIT of 1000 on every call, with no offset parameter; it returns null when not authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.my_wines.MyWinesResponse;

public class MyWinesListRequest extends RetrofitRequest<MyWinesResponse, PelveTroApiWines> {

    public static final int LIMIT = 1000;

    private long userId;

    public MyWinesListRequest(long userId) {
        super(PelveTroApiWines.class);
        this.userId = userId;
    }

    @Override
    public Call<MyWinesResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getMyWines(AppLoginManager.getToken(), userId, LIMIT);
        }
        return null;
    }

}
