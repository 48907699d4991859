/*
 * Abstract base for two-button review prompts that share one layout. onCreate inflates the layout
 * and gives subclasses the description text and both buttons; subclasses set their texts after
 * calling super.onCreate. onClick routes each button to its hook and then dismisses.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvetro.R;

public abstract class ReviewBoxDialog extends BaseDialog implements View.OnClickListener {

    protected TextView mTextViewDescription;
    protected Button cancelButton,okButton;
    protected Context mContext;

    public ReviewBoxDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_show_review_box);
        // With outside touches and the back button both disabled, the dialog can be closed only
        // through one of its buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mTextViewDescription = (TextView) findViewById(R.id.show_review_box_description);
        cancelButton = (Button) findViewById(R.id.show_review_box_button_cancel);
        okButton = (Button) findViewById(R.id.show_review_box_button_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_review_box_button_cancel:
                onCancelSelected();
                break;
            case R.id.show_review_box_button_ok:
                onOkSelected();
                break;
        }
        // Dismisses after the hook returns, so the hook runs while this dialog is still showing.
        dismiss();
    }

    protected abstract void onCancelSelected();
    protected abstract void onOkSelected();
}
