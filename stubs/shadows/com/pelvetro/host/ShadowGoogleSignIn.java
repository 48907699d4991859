package com.pelvetro.host;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side stand-ins (Robolectric shadows) for Google sign-in, which needs the device's Play
 * services app: its sign-in screen and the OAuth token service. A test acts as the user:
 * signIn(id, email, name) says who signs in on the sign-in screen; the test then returns that
 * screen's result to the activity. The screen's answer yields that user's account, and
 * GoogleAuthUtil hands out the token "google:ID:EMAIL[:NAME]", one the backend stand-in accepts.
 * With no user signed in, the sign-in answers cancelled.
 */
public class ShadowGoogleSignIn {

    private static Application app;
    private static String[] user;

    /** The Google user who signs in on the sign-in screen of the running app; name may be null. */
    public static void signIn(String id, String email, String name) {
        app = RuntimeEnvironment.getApplication();
        user = new String[]{id, email, name};
    }

    private static String[] user() {
        return app == RuntimeEnvironment.getApplication() ? user : null;
    }

    @Implements(GoogleSignIn.class)
    public static class ShadowSignIn {
        @Implementation
        protected static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
            String[] who = user();
            if (data == null || who == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
            }
            return Tasks.forResult(GoogleSignInAccount.fromAccount(new Account(who[1], "com.google")));
        }
    }

    @Implements(GoogleAuthUtil.class)
    public static class ShadowAuthUtil {
        @Implementation
        protected static String getToken(Context context, Account account, String scope) {
            String[] who = user();
            if (who == null || !who[1].equals(account.name)) {
                return null;
            }
            return "google:" + who[0] + ":" + who[1] + (who[2] != null ? ":" + who[2] : "");
        }
    }
}
