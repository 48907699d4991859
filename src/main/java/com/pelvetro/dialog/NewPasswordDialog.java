/*
 * Lets the user change their password. The three fields are checked locally, then a
 * ChangePasswordRequest goes out through the hosting activity's request manager, and a valid
 * response closes the dialog. The activity is held only weakly, and any dismissal of the dialog
 * also hides the soft keyboard for all three fields. Because it extends Dialog directly, it sets
 * up its own untitled window and transparent background.
 */
package com.pelvetro.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.ChangePasswordRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

import java.lang.ref.WeakReference;

public class NewPasswordDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Weak so that an open dialog does not keep the activity alive; it is read with get() each
     * time it is needed.
     */
    private WeakReference<RetrofitBaseActivity> activityRef;
    private EditText currentPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    public NewPasswordDialog(RetrofitBaseActivity context) {
        super(context);
        activityRef = new WeakReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_new_password);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        findViewById(R.id.new_password_edit_button_submit).setOnClickListener(this);
        // Registering onDismiss means the keyboards are hidden whether the dialog closes after a
        // successful change or in any other way.
        setOnDismissListener(this);
        this.currentPasswordEdit = (EditText) findViewById(R.id.new_password_edit_text_current_password);
        this.newPasswordEdit = (EditText) findViewById(R.id.new_password_edit_text_new_password);
        this.confirmPasswordEdit = (EditText) findViewById(R.id.new_password_edit_text_new_password_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.new_password_edit_button_submit:
                if (this.activityRef != null) {
                    final RetrofitBaseActivity activity = this.activityRef.get();
                    String emptyErrorString = activity.getString(R.string.form_validations_empty);
                    // The minimum length of 4 is both put into the error message and passed to
                    // each field check, so change both together.
                    String minLengthErrorString = activity.getString(R.string.form_validations_length_min, new Object[]{Integer.valueOf(4)});
                    // The non-short-circuit & evaluates every operand, so each field's check still
                    // runs after an earlier one fails. Only when all three pass does && go on to
                    // compare the new and confirm fields. For example, an empty current field and
                    // a 3-character new field are both checked in the same tap.
                    boolean valid = Validation.validateEmptyAndLengthWithEditText(this.currentPasswordEdit, 4, emptyErrorString, minLengthErrorString)
                            & Validation.validateEmptyAndLengthWithEditText(this.newPasswordEdit, 4, emptyErrorString, minLengthErrorString);
                    if ((Validation.validateEmptyAndLengthWithEditText(this.confirmPasswordEdit, 4, emptyErrorString, minLengthErrorString) & valid)
                            && Validation.validateMatchesEditText(this.newPasswordEdit, this.confirmPasswordEdit, activity.getString(R.string.password_does_not_match))) {
                        activity.showProgressDialog(activity.getString(R.string.profile_detail_changing_password));
                        ChangePasswordRequest request = new ChangePasswordRequest(this.currentPasswordEdit.getText().toString(), this.newPasswordEdit.getText().toString());
                        // The raw listener type hands back Object, which onRequestSuccess casts to
                        // LoginResponse before handling it.
                        activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(activity) {
                            @Override
                            public void onRequestSuccess(Object o) {
                                handleChangePasswordResponse((LoginResponse) o);
                            }

                            public void handleChangePasswordResponse(LoginResponse r) {
                                // The inherited success handling runs first, before the toast and
                                // any dismissal.
                                super.onRequestSuccess(r);
                                if (r != null) {
                                    // The server message is toasted for any non-null response,
                                    // valid or not; only a valid response hides the keyboards and
                                    // closes the dialog.
                                    Toaster.showLong(activity, r.getMessage());
                                    if (ValidateResponse.checkValidateResponse(r, activity)) {
                                        NewPasswordDialog.this.hideKeyboards();
                                        // Dismissing also fires onDismiss, which hides the
                                        // keyboards a second time.
                                        NewPasswordDialog.this.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }
            default:
                break;
        }
    }

    private void hideKeyboards() {
        if (this.activityRef != null) {
            final RetrofitBaseActivity activity = this.activityRef.get();
            hideKeyboard(activity, this.confirmPasswordEdit);
            hideKeyboard(activity, this.currentPasswordEdit);
            hideKeyboard(activity, this.newPasswordEdit);
        }
    }

    private void hideKeyboard(RetrofitBaseActivity activity, EditText view) {
        if (view != null) {
            UiUtils.hideKeyboard(activity, view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        hideKeyboards();
    }
}
