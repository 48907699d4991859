/*
 * Shows a tasting-notes text and a badge image loaded from a URL, and closes when continue is
 * pressed; the text and the URL are fixed at construction.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.util.Picasser;

public class TastingNotesDialog extends BaseDialog implements View.OnClickListener {
    private final Context mContext;
    private final String notesText;
    private final String imageUrl;

    public TastingNotesDialog(Context context, String imageUrl, String notesText) {
        super(context);
        this.mContext = context;
        this.imageUrl = imageUrl;
        this.notesText = notesText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_testing_notes);

        findViewById(R.id.tasting_notes_continue_button).setOnClickListener(this);

        TextView notesTextView = (TextView) findViewById(R.id.tasting_notes_sub_header_test_view);
        notesTextView.setText(notesText);

        // Hands the URL, R.drawable.im_no_image as the error drawable, and the badge view to
        // Picasser.showAndError.
        Picasser.showAndError(mContext, imageUrl, R.drawable.im_no_image, (ImageView)
                findViewById(R.id.tasting_notes_badget_image_view));
    }

    @Override
    public void onClick(View v) {
        // Only the continue button is registered here, so any click that reaches this switch
        // closes the dialog.
        switch (v.getId()) {
            case R.id.tasting_notes_continue_button:
                dismiss();
                break;
        }
    }
}
