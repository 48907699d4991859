/*
 * Reports a beacon id to the service through senBeaconId, together with the token and the
 * signed-in user's id. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.BeaconResponse;

public class BeaconRequest extends RetrofitRequest<BeaconResponse, PelveTroApi> {


    private String mBeaconId;

    public BeaconRequest(String beaconId) {
        super(PelveTroApi.class);
        mBeaconId = beaconId;
    }

    @Override
    public Call<BeaconResponse> loadDataFromNetwork() {
        // The user id is read from AppLoginManager here rather than stored, so it reflects whoever
        // is signed in when the call is made.
        return AppLoginManager.isAuthorized() ?
                getService().senBeaconId(AppLoginManager.getToken(), mBeaconId, AppLoginManager.getUserId())
                : null;
    }
}
