/*
 * Checks a given token with the server. Unlike the other requests, it uses the token passed in
 * rather than the login manager and does not require a logged-in user; it returns null only for a
 * null token.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.ValidateTokenResponse;

public class ValidateTokenRequest extends RetrofitRequest<ValidateTokenResponse, PelveTroApi> {

    private String token;

    public ValidateTokenRequest(String token) {
        super(PelveTroApi.class);
        this.token = token;
    }

    @Override
    public Call<ValidateTokenResponse> loadDataFromNetwork() {
        if (token != null) {
            return getService().validateToken(token);
        }
        return null;
    }
}
