/*
 * Yes/No prompt built on ReviewBoxDialog that asks about reporting a problem. Yes opens
 * ReportProblemFragment in the hosting MainActivity and sets its back and send view flags with the
 * report title. No does nothing beyond the base class's dismiss.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.account.ReportProblemFragment;

public class ReportProblemDialog extends ReviewBoxDialog {
    public ReportProblemDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTextViewDescription.setText(R.string.show_review_box_report_description);
        cancelButton.setText(R.string.no);
        okButton.setText(R.string.yes);
    }

    @Override
    protected void onOkSelected() {
        // The context must be a MainActivity for both casts below.
        if (mContext != null){
            ((MainActivity)mContext).addFragment(ReportProblemFragment.newInstance());
            ((MainActivity)mContext).applyViewFlags(new String[]{"back_button", "SEND_BUTTON"},mContext.getString(R.string.report_a_problem));
        }
    }

    @Override
    protected void onCancelSelected() {

    }
}
