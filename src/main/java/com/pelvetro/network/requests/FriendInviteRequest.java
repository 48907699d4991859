/*
 * Sends one email address as a multipart form, together with the token, to the service's
 * searchInviteFriend call. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.FriendInviteResponse;

import okhttp3.MultipartBody;

public class FriendInviteRequest extends RetrofitRequest<FriendInviteResponse, PelveTroApi> {

    protected MultipartBody.Builder mMultipartTypedOutput;

    public FriendInviteRequest(String email) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The email is passed to addFormDataPart with no null check.
        mMultipartTypedOutput.addFormDataPart("email", email);
    }

    @Override
    public Call<FriendInviteResponse> loadDataFromNetwork() {
        // The body is built at call time from the builder filled in the constructor.
        return AppLoginManager.isAuthorized() ?
                getService().searchInviteFriend(AppLoginManager.getToken(), mMultipartTypedOutput.build())
                : null;
    }
}
