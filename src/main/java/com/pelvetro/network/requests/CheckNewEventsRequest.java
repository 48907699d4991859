/*
 * Calls the service's getNewEvents with the current token as its only input, or returns null and
 * sends nothing when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.new_events.CheckNewEventsResponse;

public class CheckNewEventsRequest extends RetrofitRequest<CheckNewEventsResponse, PelveTroApi> {

    public CheckNewEventsRequest() {
        super(PelveTroApi.class);
    }

    @Override
    public Call<CheckNewEventsResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized()  ?
                getService().getNewEvents(AppLoginManager.getToken())
                : null;
    }
}
