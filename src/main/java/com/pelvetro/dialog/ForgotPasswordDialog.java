/*
 * Collects an email address, checks it locally and, when it passes, sends a forgot-password
 * request. The server's message is always toasted, and only a response code of "OK" fires the
 * optional callback and closes the dialog. Validation failures are shown as errors on the input
 * field, and nothing is sent. The request manager from the latest submit is kept so that onStop
 * can cancel a request still in flight.
 */
package com.pelvetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.pelvetro.R;
import com.pelvetro.callbacks.ClickCallback;
import com.pelvetro.network.AppRequestManager;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.ForgotPasswordRequest;
import com.pelvetro.network.response.ForgotPasswordResponse;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.Validation;

/**
 * Forgot password dialog.
 *
 */

public class ForgotPasswordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private AppRequestManager requestManager;
    private ClickCallback callback;
    private EditText emailInput;

    public ForgotPasswordDialog(Context context, ClickCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal has to be requested before setContentView, because the window rejects
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dlg_forgot_password);
        // A transparent window background lets only the layout's own drawing show, instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        emailInput = findViewById(R.id.forgot_pwd_edit_text);
        findViewById(R.id.forgot_pwd_button_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.forgot_pwd_button_submit:
                if (emailInput != null) {
                    String email = emailInput.getText().toString();
                    // Checks run in order: empty input gets the "empty" error, a non-empty but
                    // malformed address gets the "not email" error, and only a valid address
                    // reaches the network.
                    if (!TextUtils.isEmpty(email)) {
                        if (Validation.validateEmail(email)) {
                            ForgotPasswordRequest request = new ForgotPasswordRequest(email);

                            // A new manager is made on every submit and the field keeps only the
                            // latest one, so onStop cancels only the most recent request.
                            requestManager = new AppRequestManager();
                            requestManager.execute(request, new BaseErrorRequestListener(context) {
                                @Override
                                public void onRequestSuccess(Object response) {
                                    handleResponse((ForgotPasswordResponse) response);
                                }

                                public void handleResponse(ForgotPasswordResponse response) {
                                    if (response != null) {
                                        Toaster.showLong(ForgotPasswordDialog.this.context, response.getMessage());
                                        // Any other code leaves the dialog open, so the user can
                                        // correct the address after reading the toasted message.
                                        if ("OK".equals(response.getCode())) {
                                            if (callback != null) {
                                                callback.onClick();
                                            }
                                            ForgotPasswordDialog.this.dismiss();
                                        }
                                    }
                                }
                            });
                        } else {
                            emailInput.setError(context.getString(R.string.form_validations_not_email));
                        }
                    } else {
                        emailInput.setError(context.getString(R.string.form_validations_empty));
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (requestManager != null) {
            requestManager.cancel();
        }
    }
}
