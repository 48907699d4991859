/*
 * Calls the service's disableShowReviewBox with the token and the fixed key "show_review_box",
 * taking no input from the caller. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class DisableShowReviewBox extends RetrofitRequest<BaseResponseModelByApp,PelveTroApi> {

    public DisableShowReviewBox() {
        super(PelveTroApi.class);
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        // The key is hard-coded, so every instance sends an identical request.
        return AppLoginManager.isAuthorized()  ?
                    getService().disableShowReviewBox(AppLoginManager.getToken(),"show_review_box")
                : null;
    }
}
