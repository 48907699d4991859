/*
 * Dialog that takes an email address and sends it as a friend invite. On submit the field is
 * checked first for being empty and then for email format, and either failure sets an error on the
 * field. A valid address hides the keyboard, dismisses the dialog and runs a FriendInviteRequest
 * through a new AppRequestManager. A response with code OK records an analytics event and shows a
 * thank-you dialog. Failures and a missing network each show a long toast. onStop cancels any
 * request manager the dialog holds.
 */
package com.pelvetro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.pelvetro.R;
import com.pelvetro.network.AppRequestManager;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.FriendInviteRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.FriendInviteResponse;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.Validation;

public class InviteFriendsEmailDialog extends Dialog implements View.OnClickListener{
    private Activity mActivity;
    private EditText emailField;
    private AppRequestManager requestManager;

    public InviteFriendsEmailDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_invite_friends_email);
        final Window window = getWindow();
        // getWindow can return null, so the background is set only when a window exists.
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        emailField = (EditText) findViewById(R.id.search_friends_edit_text);
        findViewById(R.id.search_friends_button_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_friends_button_submit:
                // Empty input gets the empty-field error, and non-empty but invalid input gets the
                // not-email error. Only a valid address is sent.
                if (emailField != null) {
                    String email = emailField.getText().toString();
                    if (!TextUtils.isEmpty(email)) {
                        if (Validation.validateEmail(email)) {
                            UiUtils.hideKeyboard(mActivity, emailField);
                            // The dismiss happens before requestManager is assigned. As a result,
                            // the onStop this dismissal triggers finds no manager to cancel, and
                            // the request below still goes out.
                            dismiss();
                            FriendInviteRequest friendInviteRequest = new FriendInviteRequest(email);
                            requestManager = new AppRequestManager();
                            requestManager.execute(friendInviteRequest, new BaseErrorRequestListener(mActivity){
                                @Override
                                public void onRequestSuccess(Object response) {
                                    onInviteResponse((FriendInviteResponse) response);
                                }

                                private void onInviteResponse(FriendInviteResponse object) {

                                    // Only a non-null response whose code equals OK counts as
                                    // success. Any other response leaves the screen unchanged.
                                    if (object != null && object.getCode().equals("OK")) {
                                        AnalyticsManager.eventInvitesFriends();
                                        // The dialog was already dismissed before the request was
                                        // sent, so this call finds it not showing and does
                                        // nothing.
                                        InviteFriendsEmailDialog.this.dismiss();
                                        // Skips the thank-you dialog when the activity is
                                        // finishing, so no window is added to an activity that is
                                        // being torn down.
                                        if (!mActivity.isFinishing()) {
                                            new ThankYouDialog2(mActivity, mActivity.getString(R.string.thank_you_pop_up_text_invite_email)).show();
                                        }
                                    }
                                }

                                @Override
                                public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                                    // The base handling runs first, and then the server's error
                                    // text is shown.
                                    super.onRequestFailure(statusCode, errorResponse);
                                    Toaster.showLong(mActivity, errorResponse.getError());
                                }

                                @Override
                                public void onNoNetwork() {
                                    super.onNoNetwork();
                                    Toaster.showLong(mActivity, mActivity.getString(R.string.no_network));
                                }
                            });

                        } else {
                            emailField.setError(mActivity.getString(R.string.form_validations_not_email));
                        }
                    } else {
                        emailField.setError(mActivity.getString(R.string.form_validations_empty));
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // requestManager stays null until a valid address has been submitted.
        if (requestManager != null) {
            requestManager.cancel();
        }
    }
}
