/*
 * Runs a Google sign-in that asks for email and profile, then turns the signed-in account into an
 * OAuth access token. signIn launches the sign-in intent under request code 0, and
 * onActivityResult passes that result to handleSignInResult, which starts a TokenFetchTask. The
 * task fetches the token off the main thread and hands a non-empty token to onTokenReceived on the
 * main thread. signInProgress is set to 1 when sign-in starts and reset on a non-OK result, and it
 * survives recreation through the saved instance state.
 */
package com.pelvetro.activity.social;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.util.Logger;

import java.io.IOException;

public class GoogleAuthActivity extends RetrofitBaseActivity {
    private GoogleSignInClient signInClient;
    /**
     * 1 once a sign-in is started or returns OK, 0 otherwise; saved and restored under the key
     * "sign_in_progress".
     */
    private int signInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gp_auth);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        signInClient = GoogleSignIn.getClient(this, signInOptions);
        // Only a recreated activity gets a saved bundle; a fresh start keeps the default 0.
        if (savedInstanceState != null) {
            signInProgress = savedInstanceState.getInt("sign_in_progress", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sign_in_progress", signInProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one passed in signIn; results for other codes are ignored
        // here.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                signInProgress = 1;
            } else {
                signInProgress = 0;
            }
            // The task is read even when resultCode is not OK, so a cancelled sign-in surfaces as
            // an ApiException in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Signed in successfully, fetch the OAuth token in the background.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            TokenFetchTask mGetTokenTask = new TokenFetchTask();
            if (account != null) mGetTokenTask.execute(account.getAccount());
        } catch (ApiException e) {
            Logger.e(this, "Connection Error" + e.getMessage());
        }
    }

    private class TokenFetchTask extends AsyncTask<Account, Integer, String> {

        @Override
        protected String doInBackground(Account... accounts) {
            return fetchToken(accounts);
        }

        @Override
        protected void onPostExecute(String s) {
            handleToken(s);
        }

        /**
         * GoogleAuthUtil.getToken blocks on the network, which is why it runs from doInBackground.
         * Each of the three failures is logged and leaves the result null.
         * UserRecoverableAuthException must be caught before GoogleAuthException because it is a
         * subclass of it.
         */
        protected String fetchToken(Account... accounts) {
            Account account = accounts[0];
            String token = null;

            try {
                token = GoogleAuthUtil.getToken(getApplicationContext(), account, "oauth2:profile email");
            } catch (IOException e) {
                Logger.e(this, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                Logger.e(this, e.getMessage());
            } catch (GoogleAuthException e) {
                Logger.e(this, e.getMessage());
            }

            return token;
        }

        protected void handleToken(String token) {
            super.onPostExecute(token);
            // A null token from a failed fetch, or an empty string, is dropped without calling
            // onTokenReceived.
            if (token != null) {
                if (token.length() > 0) onTokenReceived(token);
            }
        }
    }

    /**
     * Called on the main thread from onPostExecute; here it only logs that a token arrived.
     */
    public void onTokenReceived(String token) {
        Logger.i(this, "onSuccess: token received");
    }

    public void signOut() {
        if (signInClient != null) signInClient.signOut();
    }

    public void signIn() {
        signInProgress = 1;
        Intent signIntent = signInClient.getSignInIntent();
        startActivityForResult(signIntent, 0);
    }
}
