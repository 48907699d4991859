package com.pelvetro.network.requests;

import c.b_2;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.FriendInviteResponse;

import okhttp3.w;

public class FriendInviteRequest extends RetrofitRequest<FriendInviteResponse, PelveTroApi> {

    protected w.a_2 mMultipartTypedOutput;

    public FriendInviteRequest(String email) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new w.a_2().a(w.bty);
        // The email is passed to L with no null check.
        mMultipartTypedOutput.L("email", email);
    }

    @Override
    public b_2<FriendInviteResponse> loadDataFromNetwork() {
        // Returns null when the user is not authorized.
        return AppLoginManager.isAuthorized() ?
                getService().searchInviteFriend(AppLoginManager.getToken(), mMultipartTypedOutput.Mu())
                : null;
    }
}
