/*
 * Full-screen account verification screen that cannot be cancelled, with three actions: resend the
 * pin, verify an entered pin, or log out. Resend, logout and a non-empty verify first hide the
 * keyboard. Both network actions call activity.showLoadingDialog and then execute a request
 * through the activity's request manager. A valid verification stores access level 0, closes the
 * dialog and reapplies access through MapSearchFragment. Failures and prompts appear as
 * MessageDialogs over the activity.
 */
package com.pelvetro.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelvetro.R;
import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.fragment.map.MapSearchFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.ActivateUserRequest;
import com.pelvetro.network.requests.ResendVerificationPinRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

public class VerificationPinDialog extends Dialog implements View.OnClickListener {

    /**
     * Strong reference used for strings, dialogs, loading state and requests; every click is
     * ignored when it is null.
     */
    private RetrofitBaseActivity activity;
    private EditText pinEditText;

    public VerificationPinDialog(RetrofitBaseActivity context) {
        super(context, R.style.EditOrRemoveDialog);
        this.activity = context;
    }

    /**
     * Entry point that builds the dialog for an activity and shows it.
     */
    public static void showPinDialog(RetrofitBaseActivity activity) {
        VerificationPinDialog d = new VerificationPinDialog(activity);
        d.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, since window features cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_view_verification_pin);
        // Back presses cannot close it. In this class only a successful verify dismisses it, while
        // logout leaves through LoginActivity.
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        pinEditText = (EditText) findViewById(R.id.verification_pin_edit_text);
        findViewById(R.id.verification_pin_button_resend).setOnClickListener(this);
        findViewById(R.id.verification_pin_button_verify).setOnClickListener(this);
        findViewById(R.id.verification_pin_button_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            switch (v.getId()) {
                case R.id.verification_pin_button_resend:
                    hideKeyboard();

                    activity.showLoadingDialog();
                    activity.getRequestManager()
                            .execute(new ResendVerificationPinRequest(),
                                    new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(activity) {
                                        @Override
                                        public void onRequestSuccess(BaseResponseModelByApp baseResponseModel) {
                                            // Here the inherited success handling runs before the
                                            // confirmation dialog; the verify handler calls it
                                            // last instead.
                                            super.onRequestSuccess(baseResponseModel);
                                            // Uses the one-argument checkValidateResponse; only a
                                            // valid response shows the resend confirmation, and
                                            // nothing is shown from here otherwise.
                                            if (ValidateResponse.checkValidateResponse(baseResponseModel)) {
                                                new MessageDialog(activity, activity.getString(R.string.app_name),
                                                        activity.getString(R.string.validation_dialog_resend)).show();
                                            }
                                        }

                                    });
                    break;

                case R.id.verification_pin_button_verify:
                    // Only a zero-length entry counts as empty, so a pin made of spaces is sent as
                    // typed; an empty field shows the enter-pin message instead.
                    if (!TextUtils.isEmpty(pinEditText.getText().toString())) {
                        hideKeyboard();
                        activity.showLoadingDialog();
                        String pin = pinEditText.getText().toString();
                        // The pin is sent untrimmed, and onRequestSuccess casts the raw listener's
                        // Object result to LoginResponse.
                        activity.getRequestManager().execute(new ActivateUserRequest(pin),
                                new BaseErrorRequestListenerWithHideProgress(activity) {
                                    @Override
                                    public void onRequestSuccess(Object o) {
                                        handleVerifyResponse((LoginResponse) o);
                                    }

                                    public void handleVerifyResponse(LoginResponse r) {

                                        if (ValidateResponse.checkValidateResponse(r)) {
                                            // Access level 0 is saved before applyAccessLevel
                                            // runs, and the dialog is dismissed before access is
                                            // reapplied.
                                            Prefs.save("SAVED_USER_ACCESS_LEVEL", 0);
                                            VerificationPinDialog.this.dismiss();
                                            MapSearchFragment.applyAccessLevel(activity);
                                        } else {
                                            // A failed check shows the response's own message
                                            // under the validation error title and keeps the
                                            // dialog open for another try.
                                            new MessageDialog(activity,
                                                    activity.getString(R.string.validation_dialog_error_title), r.getMessage()).show();
                                        }
                                        // Runs after either branch, so the inherited success
                                        // handling always comes after the dialog change.
                                        super.onRequestSuccess(r);
                                    }
                                });
                    } else {
                        new MessageDialog(activity, activity.getString(R.string.app_name),
                                activity.getString(R.string.validation_dialog_please_enter_pin)).show();
                    }
                    break;

                case R.id.verification_pin_button_logout:
                    hideKeyboard();
                    // Passes true as the second argument; the dialog itself is not dismissed here.
                    LoginActivity.logout(activity, true);
                    break;
            }
        }
    }

    private void hideKeyboard() {
        // Skips hiding when the pin view has not been created yet or no activity is held.
        if (pinEditText != null && activity != null) {
            UiUtils.hideKeyboard(activity, pinEditText);
        }
    }
}
