/*
 * Collects an email address and, depending on whether a place id was given, either posts that
 * place's wine list or requests a bulk load of wine reviews to that address. The host context must
 * be a RetrofitBaseActivity: its request manager runs the request and its progress dialog covers
 * the wait. On success this dialog closes and a thank-you dialog appears. In the wine-list case an
 * analytics event is also logged, and dismissing the thank-you dialog navigates back.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppRequestManager;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.BulkLoadWineReviewRequest;
import com.pelvetro.network.requests.PostWinesListRequest;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.Validation;

public class PostWineListDialog extends BaseDialog {

    private Context context;
    private String placeId;

    public PostWineListDialog(Context context, String placeId) {
        super(context);
        this.context = context;
        this.placeId = placeId;
    }

    /**
     * Leaves placeId null, which selects the bulk-load branch on submit.
     */
    public PostWineListDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_post_wine_list);

        Button postWineButton = findViewById(R.id.dialog_post_wine_button);
        postWineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (context != null) {

                    EditText editText = findViewById(R.id.dialog_post_wine_edit_text);

                    // The empty and not-email messages are handed to the validator, and no request
                    // is built unless it returns true.
                    if (Validation.validateEmptyAndEmailWithEditText(editText, context.getString(R.string.form_validations_empty),
                            context.getString(R.string.form_validations_not_email))) {

                        // The cast throws ClassCastException if the dialog was built with any
                        // other kind of Context.
                        RetrofitBaseActivity retrofitBaseActivity = (RetrofitBaseActivity) context;
                        UiUtils.hideKeyboard(retrofitBaseActivity, editText);
                        // Progress is shown before the request type is chosen; the bulk-load
                        // success path dismisses it explicitly.
                        retrofitBaseActivity.showProgressDialog(retrofitBaseActivity.getString(R.string.loading));

                        if (placeId != null) { //post wine list
                            PostWinesListRequest request = new PostWinesListRequest(placeId, editText.getText().toString());
                            AppRequestManager requestManager = retrofitBaseActivity.getRequestManager();
                            requestManager.execute(request, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(retrofitBaseActivity) {
                                @Override
                                public void onRequestSuccess(BaseResponseModelByApp response) {
                                    // Base success handling runs first. The dialog is then
                                    // dismissed, and the upload is recorded with a false flag and
                                    // the place id.
                                    super.onRequestSuccess(response);
                                    PostWineListDialog.this.dismiss();
                                    AnalyticsManager.eventUploadWineList(false, PostWineListDialog.this.placeId);
                                    if (retrofitBaseActivity != null) {
                                        ThankYouDialog thankYouDialog = new ThankYouDialog(retrofitBaseActivity, retrofitBaseActivity.getString(R.string.post_wine_pop_up_text_drawer));
                                        thankYouDialog.show();
                                        // The listener is attached after show; dismissing the
                                        // thank-you dialog performs a back press on the activity.
                                        thankYouDialog.setOnDismissListener((DialogInterface dialog) -> navigateBack(retrofitBaseActivity, dialog));
                                    }
                                }

                                private static void navigateBack(RetrofitBaseActivity retrofitBaseActivity, DialogInterface dialog) {
                                    if (retrofitBaseActivity != null) {
                                        retrofitBaseActivity.onBackPressed();
                                    }
                                }
                            });
                        } else { //bulk load

                            BulkLoadWineReviewRequest bulkLoadRequest = new BulkLoadWineReviewRequest(editText.getText().toString());
                            AppRequestManager requestManager = retrofitBaseActivity.getRequestManager();
                            requestManager.execute(bulkLoadRequest, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(retrofitBaseActivity) {
                                @Override
                                public void onRequestSuccess(BaseResponseModelByApp response) {
                                    // Unlike the wine-list branch, this one does not call the base
                                    // success handler. It dismisses the progress dialog itself and
                                    // sets no dismiss listener on the thank-you dialog, so no
                                    // navigation follows.
                                    PostWineListDialog.this.dismiss();
                                    ThankYouDialog thankYouDialog = new ThankYouDialog(retrofitBaseActivity, retrofitBaseActivity.getString(R.string.drawer_bulk_load_thank_you_pop_up_text));
                                    thankYouDialog.show();
                                    retrofitBaseActivity.dismissProgressDialog();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
