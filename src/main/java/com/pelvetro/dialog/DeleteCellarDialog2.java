/*
 * Shows the delete-cellar layout with caller-supplied text in its note view, and lets the caller
 * attach a handler to its continue button. The button reference is assigned only in onCreate, so
 * setContinueListener can be called only after the dialog has been shown.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvetro.R;

public class DeleteCellarDialog2 extends BaseDialog {

    private Button continueButton;
    private String text;

    public DeleteCellarDialog2(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_delete_my_cellar);

        continueButton = findViewById(R.id.contine_button);

        TextView textTestingNote = findViewById(R.id.text_delete_testing_note);
        textTestingNote.setText(text);
    }


    public void setContinueListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }

}
