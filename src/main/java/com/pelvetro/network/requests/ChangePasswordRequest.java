/*
 * Sends the old and new passwords with the current token to the service's changePassword call and
 * gets back a LoginResponse call. It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

public class ChangePasswordRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    /**
     * Both passwords are held as plain strings for the life of the object and are passed as
     * separate call arguments, not as a multipart body.
     */
    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        super(PelveTroApi.class);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized() ?
                getService().changePassword(AppLoginManager.getToken(), oldPassword, newPassword)
                : null;
    }
}
