/*
 * Builds the Retrofit call that removes a sharing post by its id, sending the login token with it;
 * when no user is authorized, loadDataFromNetwork returns null instead of a call.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class RemoveSharingPostRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private long sharingId;

    public RemoveSharingPostRequest(long sharingId) {
        super(PelveTroApi.class);
        this.sharingId = sharingId;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        // The token is read here, when the call is built, not in the constructor, so it reflects
        // the login state at that moment.
        if (AppLoginManager.isAuthorized()) {
            return getService().removeSharingPost(AppLoginManager.getToken(), sharingId);
        }
        return null;
    }

}
