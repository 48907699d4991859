/*
 * Message dialog about removing a wine from the cellar or removing a tasting note, with the wine's
 * name filled into the text; its only button closes it.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;

public class DeleteCellarDialog extends BaseDialog implements View.OnClickListener {
    private String wineName;
    /**
     * Chooses the message: true gives the cellar text, false gives the tasting note text.
     */
    private boolean isCellarDelete;
    private Context mContext;

    public DeleteCellarDialog(Context context, String wineName, boolean isCellar) {
        super(context);

        this.wineName = wineName;
        this.isCellarDelete = isCellar;
        mContext = context;
    }

    /**
     * Shows nothing for a null or empty name.
     */
    public static void showDialog(Context context, String wineName, boolean isCellar) {
        if (TextUtils.isEmpty(wineName)) {
            return;
        }

        new DeleteCellarDialog(context, wineName, isCellar).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_delete_my_cellar);
        findViewById(R.id.contine_button).setOnClickListener(this);

        TextView tastingNote = findViewById(R.id.text_delete_testing_note);
        // Guards the substring calls below, which need at least one character; an empty name or a
        // null context closes the dialog instead.
        if (TextUtils.isEmpty(wineName) || mContext == null) {
            dismiss();
        } else {
            // Only the first letter is upper case: "cHATEAU Red" becomes "Chateau red".
            String name = wineName.substring(0, 1).toUpperCase() + wineName.substring(1).toLowerCase();
            String tastingNoteText = mContext.getResources().getString(
                    isCellarDelete ? R.string.pop_delete_cellar_note : R.string.wine_review_remove_tasting_note,
                    name);
            tastingNote.setText(tastingNoteText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.contine_button:
                dismiss();
                break;
        }

    }
}
