package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.requests.login.BaseLoginRequest;
import com.pelvetro.network.response.LoginResponse;

public class FacebookLinkRequest extends BaseLoginRequest  {

    public FacebookLinkRequest(String facebookId) {
        super();
        // The facebook id is added after super(), to the mMultipartTypedOutput that
        // BaseLoginRequest provides.
        mMultipartTypedOutput.addFormDataPart("facebook", facebookId);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        // getService() is cast to PelveTroApi to reach facebookLink. Returns null when the user
        // is not authorized.
        return AppLoginManager.isAuthorized() ?
                ((PelveTroApi) getService()).facebookLink(AppLoginManager.getToken(), mMultipartTypedOutput.build())
                : null;
    }
}
