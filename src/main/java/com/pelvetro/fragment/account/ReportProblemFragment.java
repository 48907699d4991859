/*
 * Collects a problem report with a title and a body and submits it. The send button in the host
 * activity's bar is relabelled and wired here. Tapping it validates both fields and sends an
 * AbuseRequest; a valid response shows a thank-you dialog, and dismissing that dialog navigates
 * back.
 */
package com.pelvetro.fragment.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.dialog.ThankYouDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.AbuseRequest;
import com.pelvetro.network.response.AbuseResponse;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

public class ReportProblemFragment extends BaseFragment2 implements View.OnClickListener {

    private EditText reportBodyEdit, reportHeaderEdit;

    public static ReportProblemFragment newInstance() {
        return new ReportProblemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_drawer_report_problem, container, false);

        // The back and send buttons belong to the host activity's layout, so they are found
        // through getMainActivity() rather than mRootView.
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        TextView sendButton = getMainActivity().findViewById(R.id.send_button);
        sendButton.setText(R.string.main_activity_action_bar_send);
        sendButton.setOnClickListener(this);
        reportHeaderEdit = mRootView.findViewById(R.id.report_problem_header_edit_text);
        reportBodyEdit = mRootView.findViewById(R.id.report_problem_edit_text);
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click, before the branch on the view id.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;

            case R.id.send_button:
                // Loading shows before validation; if either field fails, the dialog is dismissed
                // again at once.
                getMainActivity().showLoadingDialog();
                // Earlier errors are cleared so only the current failures are marked.
                reportHeaderEdit.setError(null);
                reportBodyEdit.setError(null);
                // Both checks run and are stored before the test, so both fields get their error
                // marks in one tap instead of one at a time.
                boolean validHeader = Validation.validateEmptyWithEditText(reportHeaderEdit,
                        getMainActivity().getString(R.string.to_short_header));
                boolean validBody = Validation.validateEmptyWithEditText(reportBodyEdit,
                        getMainActivity().getString(R.string.to_short_body));
                if ((validHeader) & (validBody)) {
                    sendReport(reportHeaderEdit.getText().toString(), reportBodyEdit.getText().toString());
                } else {
                    getMainActivity().dismissProgressDialog();
                }
                break;
            default:
                break;
        }
    }

    private void sendReport(String header, String body) {
        AbuseRequest abuseRequest = new AbuseRequest(header, body);
        getBaseActivity().getRequestManager().execute(abuseRequest, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Object result) {
                handleReportResponse((AbuseResponse) result);
            }

            public void handleReportResponse(AbuseResponse response) {
                // The thank-you dialog appears only when ValidateResponse accepts the response.
                // The superclass handler runs afterwards in either case.
                if (ValidateResponse.checkValidateResponse(response, getBaseActivity())) {
                    ThankYouDialog thankYouDialog = new ThankYouDialog(getBaseActivity(), getString(R.string.report_problem_thank_you_text));
                    thankYouDialog.setOnDismissListener(dialog -> onThankYouDismissed(dialog));
                    thankYouDialog.show();
                }
                super.onRequestSuccess(response);
            }

            // Dismissing the thank-you dialog navigates back, leaving the report form.
            private void onThankYouDismissed(DialogInterface dialogInterface) {
                getMainActivity().onBackPressed();
            }
        });
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        // The edit fields are null until onCreateView runs, so each is checked before its keyboard
        // is hidden.
        if (null != reportHeaderEdit) {
            UiUtils.hideKeyboard(getBaseActivity(), reportHeaderEdit);
        }

        if (null != reportBodyEdit) {
            UiUtils.hideKeyboard(getBaseActivity(), reportBodyEdit);
        }
    }
}
