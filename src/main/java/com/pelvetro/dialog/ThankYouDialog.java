/*
 * Shows a thank-you pop-up whose text can be replaced by a given message, and closes when its
 * button is pressed.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;

public class ThankYouDialog extends BaseDialog implements View.OnClickListener {
    private String message;

    public ThankYouDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_thank_you);
        findViewById(R.id.pop_up_thank_you_button).setOnClickListener(this);
        // A null message leaves the text the layout defines; any non-null message, even an empty
        // one, replaces it.
        if (message != null) {
            ((TextView) findViewById(R.id.pop_up_thank_you_text)).setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_thank_you_button:
                dismiss();
                break;
        }
    }
}
