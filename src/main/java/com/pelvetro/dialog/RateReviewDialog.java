/*
 * Review prompt built on ReviewBoxDialog, with its own description and button labels. The cancel
 * button opens a ReportProblemDialog and the ok button opens a PositiveReviewDialog. Both then
 * send a DisableShowReviewBox request through the hosting MainActivity's request manager. The base
 * class dismisses this dialog after either hook returns.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.DisableShowReviewBox;

public class RateReviewDialog extends ReviewBoxDialog {
    public RateReviewDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the layout and assigns the description and both buttons, so it
        // must run before their texts are set.
        super.onCreate(savedInstanceState);
        mTextViewDescription.setText(R.string.show_review_box_description);
        cancelButton.setText(R.string.show_review_box_perfect);
        okButton.setText(R.string.show_review_box_awesome);
    }

    @Override
    protected void onCancelSelected() {
        new ReportProblemDialog(mContext).show();
        sendRequest();
    }

    @Override
    protected void onOkSelected() {
        new PositiveReviewDialog(mContext).show();
        sendRequest();
    }

    private void sendRequest(){
        if (mContext != null){
            // The context must be a MainActivity, and it is also cast to RetrofitBaseActivity for
            // the listener.
            final MainActivity activity = (MainActivity) mContext;
            DisableShowReviewBox disableShowReviewBox = new DisableShowReviewBox();
            activity.getRequestManager().execute(disableShowReviewBox,
                    new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>((RetrofitBaseActivity) mContext) {
                        @Override
                        public void onRequestSuccess(BaseResponseModelByApp object) {
                            // Success only forwards to the base listener; no other handling of the
                            // result is done here.
                            super.onRequestSuccess(object);
                        }
                    });
        }
    }
}
