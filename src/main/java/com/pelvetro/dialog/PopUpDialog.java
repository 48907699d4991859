/*
 * Shows a title-only pop-up with a single button that closes it. Touching outside the dialog also
 * cancels it.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvetro.R;

public class PopUpDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Title text supplied at construction and applied in onCreate; a null value leaves the title
     * view empty.
     */
    private String mTitle;

    public PopUpDialog(Context context, String title) {
        super(context);
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_pop_up_without_message);
        setCanceledOnTouchOutside(true);

        TextView textViewTitle = findViewById(R.id.pop_up_without_message_title);
        textViewTitle.setText(mTitle);

        Button buttonOk = findViewById(R.id.pop_up_without_message_button);
        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_up_without_message_button) {
            dismiss();
        }
    }
}
