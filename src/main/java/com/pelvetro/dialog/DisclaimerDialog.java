/*
 * Shows the terms page from the app's bundled assets in a dialog sized to most of the screen
 * height, in one of two modes. Close-only mode just shows the terms with a close button. The other
 * mode offers agree and discard. Agreeing sends an activation request and, on a valid response,
 * saves the user's access level and starts the tutorial; discarding logs the user out. The back
 * key is ignored and outside taps do not cancel, so the buttons are the only way to close it.
 */
package com.pelvetro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.pelvetro.R;
import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.ActivateUserRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.ValidateResponse;

public class DisclaimerDialog extends Dialog implements View.OnClickListener {
    private RetrofitBaseActivity activity;
    /**
     * True shows only the close button; false shows agree and discard.
     */
    private boolean isCloseOnly;

    public DisclaimerDialog(RetrofitBaseActivity activity, boolean isCloseOnly) {
        super(activity, R.style.custom_dialog);

        this.activity = activity;
        this.isCloseOnly = isCloseOnly;
    }

    /**
     * Reads the default display's metrics, in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Any exception thrown while showing is printed and swallowed, so the caller carries on
     * without the dialog.
     */
    public static void show(RetrofitBaseActivity activity, boolean isCloseOnly) {
        DisclaimerDialog dlg = new DisclaimerDialog(activity, isCloseOnly);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the back key cannot close the dialog in either mode.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_view_disclaimer);
        Window window = getWindow();
        if ((window != null)) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();

            // Dims the activity behind by a factor of 0.35.
            params.dimAmount = 0.35F;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setCanceledOnTouchOutside(false);

            window.setBackgroundDrawableResource(R.color.transparent);
        }

        if (isCloseOnly) {
            Button closeButton = findViewById(R.id.dialog_disclaimer_close_button);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
        } else {
            Button agreeButton = findViewById(R.id.dialog_disclaimer_agree_button);
            Button discardButton = findViewById(R.id.dialog_disclaimer_discard_button);
            agreeButton.setVisibility(View.VISIBLE);
            discardButton.setVisibility(View.VISIBLE);

            agreeButton.setOnClickListener(this);
            discardButton.setOnClickListener(this);
        }

        // Fixes the container height before the page loads; see getDialogHeight.
        View container = findViewById(R.id.root_container);
        container.getLayoutParams().height = getDialogHeight();

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/terms.html");
    }

    /**
     * Screen height minus one 3.5th of it, about 71 percent: 1400 px gives 1400 - 400 = 1000 px.
     */
    public int getDialogHeight() {
        int screenHeight = getScreenHeight(activity);
        float initialHeight = screenHeight;
        double heightPercentage = initialHeight / 3.5;

        return (int) (screenHeight - heightPercentage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_disclaimer_agree_button:
                // Progress is shown here and hidden by the listener's base success handling, which
                // runs before validation.
                activity.showProgressDialog(activity.getString(R.string.loading));
                ActivateUserRequest request = new ActivateUserRequest();
                activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(activity) {
                    @Override
                    public void onRequestSuccess(Object response) {
                        handleLoginResponse((LoginResponse) response);
                    }

                    public void handleLoginResponse(LoginResponse response) {
                        super.onRequestSuccess(response);

                        // On an invalid response the dialog stays open, so the user can agree
                        // again.
                        if (ValidateResponse.checkValidateResponse(response)) {
                            final int userAccessLevel = response.getUser().getAccessLevel();
                            // Saves the access level of the activated user before the tutorial
                            // starts.
                            Prefs.save("SAVED_USER_ACCESS_LEVEL", userAccessLevel);
                            StartTutorialDialog.showTutorial(DisclaimerDialog.this.activity);
                            DisclaimerDialog.this.dismiss();
                        }
                    }
                });

                break;

            case R.id.dialog_disclaimer_discard_button:
                // Discard logs out through LoginActivity, then closes the dialog.
                LoginActivity.logout(activity, true);
                dismiss();
                break;

            case R.id.dialog_disclaimer_close_button:
                dismiss();
                break;
        }
    }
}
