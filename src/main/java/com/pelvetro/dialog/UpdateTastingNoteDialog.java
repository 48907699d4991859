package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvetro.R;

/**
 * Shows the given text with a continue button whose action the caller supplies. The dialog
 * attaches no dismiss to it.
 */
public class UpdateTastingNoteDialog extends BaseDialog {

    private Button continueButton;
    private String text;

    public UpdateTastingNoteDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_update_testing_note);

        continueButton = (Button) findViewById(R.id.contine_button);

        TextView textView = (TextView) findViewById(R.id.text_delete_testing_note);
        textView.setText(text);
    }

    /**
     * continueButton is assigned in onCreate, so call this after show(). Before that it throws
     * NullPointerException.
     */
    public void setContinueClickListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
