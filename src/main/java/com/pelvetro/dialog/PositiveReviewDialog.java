package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.util.UiUtils;

/**
 * Shown after the user rates the app "awesome" in RateReviewDialog: asks for a store rating and
 * opens the app's store page.
 */
public class PositiveReviewDialog extends BaseDialog implements View.OnClickListener {

    public PositiveReviewDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_positive_review);
        findViewById(R.id.positive_review_button_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive_review_button_rate) {
            // Without a store app, openLink only logs.
            UiUtils.openLink(getContext(), "market://details?id=" + getContext().getPackageName());
            dismiss();
        }
    }
}
