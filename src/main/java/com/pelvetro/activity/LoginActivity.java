/*
 * Signs a user in by e-mail and password, Facebook or Google, and logs them out. Each sign-in path
 * sets the preference key and social token that go with the session and stores a login request. It
 * then waits for the Firebase instance ID, and the request is sent only when that push token
 * arrives. A valid response saves the user and moves to the main screen, first asking for location
 * permission if it is missing; the main screen opens whether or not permission is granted. An
 * invalid response shows the server message and, for a wrong login or password, a forgot-password
 * link.
 */
package com.pelvetro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pelvetro.R;
import com.pelvetro.activity.social.GoogleAuthActivity;
import com.pelvetro.activity.social.LoginFacebookActivity;
import com.pelvetro.callbacks.ClickCallback;
import com.pelvetro.dialog.ForgotPasswordDialog;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.login.BaseLoginRequest;
import com.pelvetro.network.requests.login.LogOutRequest;
import com.pelvetro.network.requests.login.LoginFacebookRequest;
import com.pelvetro.network.requests.login.LoginGoogleRequest;
import com.pelvetro.network.requests.login.LoginRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.Logger;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

public class LoginActivity extends GoogleAuthActivity implements View.OnClickListener, OnCompleteListener<InstanceIdResult>, ClickCallback {

    private TextView errorTitleView;
    private TextView forgetPasswordView;
    private EditText passwordField;
    private EditText emailField;
    /**
     * Request built by the chosen sign-in path and held until onComplete supplies the push token;
     * a later login replaces it.
     */
    private BaseLoginRequest loginRequest;
    /**
     * Preference key passed to AppLoginManager.saveUser with the session; each login path sets it
     * before the request is sent.
     */
    private String tokenPrefKey;

    /**
     * Facebook or Google token passed to saveUser along with tokenPrefKey.
     */
    private String mToken;

    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so the login screen starts
        // alone and Back cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Log out and clear save user data.
     */
    public static void logout(Activity activity, boolean isLogout) {
        // The server logout call is made only when isLogout is true, a user is authorized, and
        // both the session token and the saved push token are non-null. The local user is cleared
        // and the login screen opened in every case, without waiting for the response.
        if (isLogout) {
            if (AppLoginManager.isAuthorized()) {
                if (Prefs.isContains("fcm_token")) {
                    String token = AppLoginManager.getToken();
                    String pushToken = Prefs.getString("fcm_token");
                    // The cast requires the activity to be a RetrofitBaseActivity; any other
                    // Activity throws ClassCastException here.
                    if(token != null && pushToken != null) {
                        ((RetrofitBaseActivity) activity).getRequestManager()
                                .execute(new LogOutRequest(token, pushToken),
                                        new BaseErrorRequestListener<BaseResponseModelByApp>(activity) {
                                            @Override
                                            public void onRequestSuccess(BaseResponseModelByApp response) {
                                                Logger.i(this, "log out complete");
                                            }
                                        });
                    }
                }
            }
        }
        AppLoginManager.clearUser();
        activity.startActivity(LoginActivity.createIntent(activity));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        emailField = (EditText) findViewById(R.id.edtx_user_name);
        passwordField = (EditText) findViewById(R.id.edtx_password);
        errorTitleView = (TextView) findViewById(R.id.login_activity_error_title);
        forgetPasswordView = (TextView) findViewById(R.id.login_activity_forget_password);

        findViewById(R.id.btn_fb_login).setOnClickListener(this);
        findViewById(R.id.btn_gp_login).setOnClickListener(this);
        findViewById(R.id.btn_create_account).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.container_login_for_click).setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Runs for every click, including the background container, which has no case below and so
        // only hides the keyboard.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.btn_gp_login:
                hideErrorViews();
                signIn();
                break;
            case R.id.btn_fb_login:
                Intent facebookIntent = new Intent(this, LoginFacebookActivity.class);
                // Request code 2 is matched in onActivityResult, which expects the Facebook token
                // in the PREF_FB_TOKEN extra.
                startActivityForResult(facebookIntent, 2);
                hideErrorViews();
                break;

            case R.id.btn_create_account:
                Intent intent = new Intent(this, RegistrationActivity.class);
                startActivity(intent);
                hideErrorViews();
                break;

            case R.id.btn_login:
                emailField.setError(null);
                passwordField.setError(null);
                emailField.setText(emailField.getText().toString().trim());
                passwordField.setText(passwordField.getText().toString().trim());
                String errorMessage = getString(R.string.form_validations_empty);
                boolean isValid = Validation.validateEmptyWithEditText(emailField, errorMessage);
                // The &= evaluates both checks, so each empty field shows its own error. The &&
                // below then skips the e-mail format check unless both fields are filled. With an
                // empty password and "abc" as the e-mail, only the password error appears.
                isValid &= Validation.validateEmptyWithEditText(passwordField, errorMessage);
                isValid = isValid && Validation.validateEmailWithEditText(emailField, getString(R.string.form_validations_not_email));
                if (isValid) {
                    hideErrorViews();
                    loginWithEmail(emailField.getText().toString(),
                            passwordField.getText().toString());
                }
                break;


            case R.id.login_activity_forget_password:
                // This activity is passed as the ClickCallback, whose onClick() hides the error
                // views.
                new ForgotPasswordDialog(this, this).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled Facebook activity, or one without the token extra, leaves the screen
        // unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == 2) {
                if (data != null) {
                    String token = data.getStringExtra("PREF_FB_TOKEN");
                    if (token != null) {
                        loginWithFacebook(token);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the location request from proceedToMain. The main screen opens whether
        // permission is granted or denied, with a toast when it is denied or the result is empty.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = MainActivity.createIntent(this);
                startActivity(intent);
            } else {
                Intent intent = MainActivity.createIntent(this);
                startActivity(intent);
                Toast.makeText(this, R.string.permission_denied_location, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the error title and forgot-password link, which the failure branch of
     * loginWithPushToken shows.
     */
    private void hideErrorViews() {
        if (errorTitleView != null) {
            errorTitleView.setVisibility(View.GONE);
        }
        if (forgetPasswordView != null) {
            forgetPasswordView.setVisibility(View.GONE);
        }
    }

    /**
     * Each login path sets tokenPrefKey before calling login, so the success handler saves the
     * session under the matching key.
     */
    private void loginWithEmail(String username, String password) {
        tokenPrefKey = "PREFS_E_MAIL_LOGIN";
        login(new LoginRequest(username, password));
    }

    private void loginWithFacebook(String token) {
        tokenPrefKey = "PREF_FB_TOKEN";
        mToken = token;
        login(new LoginFacebookRequest(token));
    }

    private void loginWithGoogle(String token) {
        tokenPrefKey = "PREF_GP_TOKEN";
        mToken = token;
        login(new LoginGoogleRequest(token));
    }

    private void login(BaseLoginRequest request) {
        showLoadingDialog();
        loginRequest = request;
        // The request waits in loginRequest because onComplete, not this method, sends it. The
        // loading dialog shown above is closed by onComplete when the token task fails.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this);
    }

    /**
     * Pass user data and push token to server and handle response data.
     */
    private void loginWithPushToken(String pushToken) {
        // An empty push token returns before any request is sent.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        // Nothing is sent when no request has been stored.
        if (loginRequest != null) {
            loginRequest.setPushToken(pushToken);
            getRequestManager().execute(loginRequest, new BaseErrorRequestListenerWithHideProgress<LoginResponse>(this) {
                @Override
                public void onRequestSuccess(LoginResponse response) {
                    super.onRequestSuccess(response);
                    // Clearing the error views first means a retry never shows a stale message.
                    hideErrorViews();
                    if (ValidateResponse.checkValidateResponse(response)) {
                        AppLoginManager.saveUser(response, tokenPrefKey, mToken);
                        proceedToMain();
                    } else {
                        if (errorTitleView != null){
                            errorTitleView.setVisibility(View.VISIBLE);
                            errorTitleView.setText(response.getMessage());
                        }
                        // The forgot-password link appears only for the wrong login or password
                        // code; other failures show just the message.
                        if (LoginResponse.ERROR_LOGIN_OR_PASSWORD == response.getMysqlErrorCode()) {
                            if (forgetPasswordView != null) {
                                forgetPasswordView.setVisibility(View.VISIBLE);
                            }
                        }
                        // A failed login drops any saved Facebook token, whichever sign-in path
                        // was used.
                        if (Prefs.isContains("PREF_FB_TOKEN")) {
                            Prefs.remove("PREF_FB_TOKEN");
                        }
                    }
                }
            });
        }
    }

    /**
     * When fine location is not granted, fine and coarse location are requested with code 2 and
     * onRequestPermissionsResult opens the main screen; otherwise it opens at once. This activity
     * is not finished in either case.
     */
    private void proceedToMain() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }else {
            Intent intent = MainActivity.createIntent(this);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void hideKeyboard() {
        UiUtils.hideKeyboard(this, emailField);
        UiUtils.hideKeyboard(this, passwordField);
    }

    @Override
    public void onTokenReceived(String token) {
        super.onTokenReceived(token);
        // A non-empty Google token is saved as PREF_GP_TOKEN and used to log in, while an empty or
        // null one shows an error. In both cases signOut is called after the token is handled.
        if (token != null && token.length() > 0) {
            Prefs.save("PREF_GP_TOKEN", token);
            loginWithGoogle(token);
        } else {
            Toast.makeText(this, R.string.error_gplus, Toast.LENGTH_SHORT).show();
        }
        signOut();
    }

    @Override
    public void onClick() {
        hideErrorViews();
    }

    /**
     * Call when user login to application and complete their token.
     */
    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        // A failed task or a null result leaves the request unsent and closes the loading dialog.
        // The token is saved as "fcm_token", which logout reads later.
        if (task.isSuccessful() && task.getResult() != null) {
            String pushToken = task.getResult().getToken();
            Prefs.save("fcm_token", pushToken);
            loginWithPushToken(pushToken);
        } else {
            dismissProgressDialog();
        }
    }
}
