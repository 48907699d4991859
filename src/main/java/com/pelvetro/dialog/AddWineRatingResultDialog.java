/*
 * Shows the add-wine-rating result layout, where the back button only dismisses and the caller
 * supplies what the continue button does.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvetro.R;

public class AddWineRatingResultDialog extends BaseDialog {

    private Button continueButton;

    public AddWineRatingResultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_add_wine_rating_result);

        continueButton = (Button) findViewById(R.id.contine_button);
        findViewById(R.id.back_button).setOnClickListener(v -> dismiss());
    }

    /**
     * continueButton is only found in onCreate, so call this after show() has created the dialog;
     * before that the field is still null.
     */
    public void setContinueClickListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
