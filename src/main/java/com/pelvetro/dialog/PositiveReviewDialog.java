/*
 * Collects a star rating, a title and a text in the host activity, checks that both text fields
 * are filled, and sends all three as one request through the activity's request manager. The
 * dialog is dismissed only from the success callback, and only when ValidateResponse accepts the
 * reply.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.ReviewPelveTroRequest;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

/**
 * Shown after the user rates the app "awesome" in RateReviewDialog: the user gives stars, a title
 * and a text, sent as a review of the app. The dialog closes once the server has taken it.
 */
public class PositiveReviewDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The host activity provides the error strings, the loading dialog and the request manager.
     */
    private final RetrofitBaseActivity mActivity;
    private RatingBar mDegreeBar;
    private EditText mTitleEdit, mContentEdit;

    public PositiveReviewDialog(Context context) {
        super(context);
        // The context must be a RetrofitBaseActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (RetrofitBaseActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_positive_review);
        mDegreeBar = findViewById(R.id.positive_review_degree);
        mTitleEdit = findViewById(R.id.positive_review_title);
        mContentEdit = findViewById(R.id.positive_review_content);
        findViewById(R.id.positive_review_button_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive_review_button_send) {
            hideKeyboard();
            // Errors left from an earlier tap are cleared first, so only the current problems are
            // shown.
            mTitleEdit.setError(null);
            mContentEdit.setError(null);
            // Both checks run, so an empty title and an empty text show their errors at once.
            boolean validTitle = Validation.validateEmptyWithEditText(mTitleEdit, mActivity.getString(R.string.to_short_header));
            boolean validContent = Validation.validateEmptyWithEditText(mContentEdit, mActivity.getString(R.string.to_short_body));
            if (validTitle & validContent) {
                // The float rating is cast to int, which drops the fraction: a rating of 3.5 is
                // sent as 3.
                sendReview(mTitleEdit.getText().toString(), mContentEdit.getText().toString(), (int) mDegreeBar.getRating());
            }
        }
    }

    private void sendReview(String title, String content, int degree) {
        // The loading dialog is shown before the request starts, and the listener passed below
        // receives the reply.
        mActivity.showLoadingDialog();
        mActivity.getRequestManager().execute(new ReviewPelveTroRequest(title, content, degree),
                new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(mActivity) {
                    @Override
                    public void onRequestSuccess(BaseResponseModelByApp response) {
                        // The base listener's success handling runs first, before the reply is
                        // checked.
                        super.onRequestSuccess(response);
                        // If the reply is not accepted, the dialog stays open with the user's
                        // text, so the user can send it again.
                        if (ValidateResponse.checkValidateResponse(response, mActivity)) {
                            dismiss();
                        }
                    }
                });
    }
}
