/*
 * Shows a message with a single button. The constructor stores the title and the message, onCreate
 * puts them into the layout's two text views, and the OK button closes the dialog.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;

/**
 * A title, a message and an OK button that closes the dialog.
 */
public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private String mTitle;
    private String mMessage;

    /**
     * The texts are only kept here, because the views do not exist until onCreate inflates the
     * layout.
     */
    public MessageDialog(Context context, String title, String message) {
        super(context);
        mTitle = title;
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dlg_message);

        TextView titleView = findViewById(R.id.message_dialog_title);
        titleView.setText(mTitle);

        TextView messageView = findViewById(R.id.message_dialog_message);
        messageView.setText(mMessage);

        // The dialog itself is the click listener, so onClick below receives the OK taps.
        findViewById(R.id.message_dialog_button_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_dialog_button_ok) {
            dismiss();
        }
    }
}
