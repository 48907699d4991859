/*
 * A login reply. The user record is read from the data key and the token from its own token key,
 * alongside the inherited code, message and getMysqlErrorCode values.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.AppUser;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class LoginResponse extends BaseResponseModelByApp {
    public static final int ERROR_LOGIN_OR_PASSWORD = 1;
    public static final int ERROR_SUSPENDED = 2;
    @JsonProperty("data")
    private AppUser user;
    private String token;

    public AppUser getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Prints the token in full, together with the user and the inherited code, message and
        // getMysqlErrorCode value.
        return "LoginResponse{" +
            "user=" + user +
            ", token='" + token + '\'' +
            ", mysqlErrorCode=" + getMysqlErrorCode() +
            ", getMessage='" + getMessage() + '\'' +
            ", getCode='" + getCode() + '\'' +
            '}';
    }

}
