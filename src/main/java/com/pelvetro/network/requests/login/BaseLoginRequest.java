/*
 * Shared base for the login requests. It starts an empty multipart form that each subclass fills
 * in its constructor and then builds into the body of its own endpoint call. The form keys and the
 * platform value are declared here for subclasses to share.
 */
package com.pelvetro.network.requests.login;

import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

import okhttp3.MultipartBody;

public abstract class BaseLoginRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    public static final String KEY_FACEBOOK = "facebook";
    public static final String KEY_GOOGLE = "google";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_PUSH_TOKEN = "push_token";
    public static final String KEY_PLATFORM_VALUE = "android";

    /**
     * Created by this constructor before any subclass constructor body runs, so subclasses can add
     * fields to it right away.
     */
    protected final MultipartBody.Builder mMultipartTypedOutput;

    public BaseLoginRequest() {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    /**
     * Adds the push token and the platform value to the form. Call it before loadDataFromNetwork
     * builds the body, or these fields are not sent; calling it twice adds both fields twice.
     */
    public void setPushToken(String token) {
        if (mMultipartTypedOutput != null) {
            mMultipartTypedOutput.addFormDataPart(KEY_PUSH_TOKEN, token);
            mMultipartTypedOutput.addFormDataPart(KEY_PLATFORM, KEY_PLATFORM_VALUE);
        }
    }
}
