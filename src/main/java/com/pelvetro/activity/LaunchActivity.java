/*
 * Splash screen that decides where the app goes next. Once Google Play services are confirmed
 * available, it waits two seconds and then opens login if no token is stored; otherwise it
 * validates the stored token with the server. A valid token saves the access level and leads to
 * the main screen, while an invalid token, a failed request or no network leads to login. Fine
 * location permission is requested before the main screen if it is missing, and the main screen
 * opens whatever the answer. Each route that starts another activity also finishes this one.
 */
package com.pelvetro.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelvetro.R;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.ValidateTokenRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.ValidateTokenResponse;
import com.pelvetro.util.Prefs;

public class LaunchActivity extends RetrofitBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_launch);

        // When Play services are unavailable, checkPlayServices has already shown a dialog and
        // nothing is scheduled, so the activity only waits for that dialog to close.
        if (checkPlayServices()) {
            // The Handler is created on the main thread, so the routing below runs there after the
            // 2000 ms delay while the launch layout is on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    LaunchActivity activity = LaunchActivity.this;
                    // The activity may have been finished during the delay, for example by a back
                    // press. Without this check, a finished splash would still open the next
                    // screen.
                    if (activity.isFinishing()) {
                        return;
                    }

                    // With no stored token there is nothing to validate, so login opens without a
                    // network call.
                    if (!Prefs.isContains("PREFS_APP_TOKEN")) {
                        openLoginScreen();
                    } else {
                        String appToken = Prefs.getString("PREFS_APP_TOKEN");

                        if (appToken != null) {
                            ValidateTokenRequest request = new ValidateTokenRequest(appToken);
                            getRequestManager().execute(request, new BaseErrorRequestListener(activity) {

                                @Override
                                public void onRequestSuccess(Object response) {
                                    handleResponse((ValidateTokenResponse) response);
                                }

                                // A valid token stores the returned access level before moving on,
                                // and an invalid one goes to login. A null response leads to
                                // neither.
                                public void handleResponse(ValidateTokenResponse response) {
                                    if (response != null) {
                                        ValidateTokenResponse.ValidateTokenData data = response.getValidateTokenData();
                                        if (data.isTokenValid()) {
                                            Prefs.save("SAVED_USER_ACCESS_LEVEL", data.getAccessLevel());
                                            openMainScreen();
                                        } else {
                                            openLoginScreen();
                                        }
                                    }
                                }

                                @Override
                                public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                                    // The base listener's failure handling runs first, and then
                                    // the user is sent to login; the no-network case below does
                                    // the same.
                                    super.onRequestFailure(statusCode, errorResponse);
                                    openLoginScreen();
                                }

                                @Override
                                public void onNoNetwork() {
                                    super.onNoNetwork();
                                    openLoginScreen();
                                }
                            });
                        }
                    }

                }
            }, 2000);
        }
    }

    private void openLoginScreen() {
        startActivity(LoginActivity.createIntent(LaunchActivity.this));
        LaunchActivity.this.finish();
    }

    /**
     * Without fine location permission the main screen is not opened here. The request is made
     * with code 2, and onRequestPermissionsResult opens the main screen once the user has
     * answered.
     */
    private void openMainScreen() {

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            startActivity(MainActivity.createIntent(LaunchActivity.this));
            LaunchActivity.this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // Only the first result is checked; it belongs to ACCESS_FINE_LOCATION, the first
                // permission in the request.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(MainActivity.createIntent(LaunchActivity.this));
                    LaunchActivity.this.finish();

                } else {
                    // A denial still opens the main screen and only adds a toast about the missing
                    // location permission.
                    startActivity(MainActivity.createIntent(LaunchActivity.this));
                    LaunchActivity.this.finish();
                    Toast.makeText(LaunchActivity.this, R.string.permission_denied_location, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. An update-required result shows the
     * library's error dialog and any other failure shows a plain alert; in both cases the activity
     * finishes however the dialog is closed.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                Dialog dialog = googleAPI.getErrorDialog(this, result, 9000);
                dialog.setOnDismissListener(dialog1 -> LaunchActivity.this.onErrorDialogDismissed(dialog1));
                dialog.show();
            } else {
                new AlertDialog.Builder(this).setMessage(R.string.google_play_install_error).setPositiveButton(R.string.ok, (dialog, which) -> LaunchActivity.this.onInstallErrorOk(dialog, which)).setOnCancelListener(dialog -> LaunchActivity.this.onInstallErrorCancelled(dialog)).show();
            }
            return false;
        }
        return true;
    }


    private void onErrorDialogDismissed(DialogInterface dialog) {
        finish();
    }

    private void onInstallErrorOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onInstallErrorCancelled(DialogInterface dialogInterface) {
        finish();
    }
}
