/*
 * Message dialog whose header is a fixed resource string and whose body puts the wine name and the
 * given message into a resource template.
 */
package com.pelvetro.dialog;

import android.content.Context;

import com.pelvetro.R;

public class MissingWineDialog extends MessageDialog {

    public MissingWineDialog(Context context, String wineName, String message) {
        super(context, context.getString(R.string.missing_wine_dialog_header),
                context.getString(R.string.missing_wine_dialog_message, wineName, message));
    }
}
