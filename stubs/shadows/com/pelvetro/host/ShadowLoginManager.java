package com.pelvetro.host;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Host-side stand-in (Robolectric shadow) for the Facebook login service (LoginManager and the
 * Facebook app's login screen behind it), which the host doesn't have. A test acts as the user:
 * signIn(id, email, name) says who signs in on the login screen. Each login then answers the
 * registered callback on the main loop, as the screen's result does: the permissions asked for are
 * granted, and the access token "fb:ID:EMAIL[:NAME]" is one the backend stand-in accepts. With no
 * user signed in, the login is cancelled.
 */
@Implements(LoginManager.class)
public class ShadowLoginManager {

    private static Application app;
    private static LoginManager instance;
    private static String[] user;

    private FacebookCallback<LoginResult> callback;
    private final Set<String> granted = new HashSet<>();

    /** The Facebook user who signs in on the login screen of the running app; name may be null. */
    public static void signIn(String id, String email, String name) {
        getInstance();
        user = new String[]{id, email, name};
    }

    @Implementation
    protected static LoginManager getInstance() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            instance = Shadow.newInstanceOf(LoginManager.class);
            user = null;
        }
        return instance;
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Implementation
    protected void logOut() {
        granted.clear();
    }

    @Implementation
    protected void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        final String[] who = user;
        if (who != null) {
            granted.addAll(permissions);
        }
        final Set<String> now = new HashSet<>(granted);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (who == null) {
                answer.onCancel();
                return;
            }
            String token = "fb:" + who[0] + ":" + who[1] + (who[2] != null ? ":" + who[2] : "");
            AccessToken accessToken = new AccessToken(token, "host", who[0], now, Collections.emptySet(),
                    Collections.emptySet(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            answer.onSuccess(new LoginResult(accessToken, new HashSet<>(permissions), Collections.emptySet()));
        });
    }
}
