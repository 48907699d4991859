/*
 * Loads the issue list, passing the timestamp given at construction unchanged to getIssueList with
 * the current token; callers get null instead of a call when AppLoginManager reports no
 * authorization.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.HelpResponse;

public class HelpRequest extends RetrofitRequest<HelpResponse, PelveTroApi> {

    private long mLongTimeStamp;

    public HelpRequest(long longTimeStamp) {
        super(PelveTroApi.class);
        this.mLongTimeStamp = longTimeStamp;
    }

    @Override
    public Call<HelpResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().getIssueList(AppLoginManager.getToken(), mLongTimeStamp);
        }
        return null;
    }
}
