/*
 * Logs in to Facebook and returns the access token to the calling activity. onCreate clears any
 * earlier session, registers a callback and starts a login that asks only for public_profile. If
 * the granted permissions lack email, a second login asks for email and user_friends, and its
 * result comes back to the same callback. Once email is granted, the token is saved to Prefs and
 * set as the result extra; a cancel or an error just finishes.
 */
package com.pelvetro.activity.social;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.util.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginFacebookActivity extends RetrofitBaseActivity {
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gp_auth);
        // Logging out first makes the login below start a fresh session.
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }


            public void handleLoginResult(LoginResult loginResult) {
                // Example: the first pass grants only public_profile, so requestEmailPermission
                // runs; the second pass grants email and the token is returned.
                if (loginResult.getAccessToken().getPermissions().contains("email")) {
                    // Save the access token and return it to the caller.
                    returnTokenResult(loginResult);
                } else {
                    requestEmailPermission();
                }
            }

            @Override
            public void onCancel() {
                // Finishing without setResult gives the caller RESULT_CANCELED, the same as on
                // error.
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                finish();
            }

        });

        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK reports its login result only through this forwarding; without it, no
        // callback method runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void requestEmailPermission() {
        // Request new Read permissions
        List<String> emailPermission = Collections.singletonList("email");
        ArrayList<String> permissions = new ArrayList<>(emailPermission);
        permissions.add("user_friends");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void returnTokenResult(LoginResult loginResult) {
        String token = loginResult.getAccessToken().getToken();
        Prefs.save("PREF_FB_TOKEN", token);
        Intent intent = new Intent();
        // The same key is used for the stored preference and for the intent extra the caller
        // reads.
        intent.putExtra("PREF_FB_TOKEN", token);
        setResult(RESULT_OK, intent);
        finish();
    }
}
