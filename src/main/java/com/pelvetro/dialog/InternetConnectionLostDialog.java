package com.pelvetro.dialog;

import android.content.Context;

import com.pelvetro.R;

/**
 * Network availability dialog. Shows dialog with message about internet connection lost.
 *
 */

public class InternetConnectionLostDialog extends MessageDialog {

    /**
     * context must be non-null, because both strings are read from it before the parent
     * constructor runs.
     */
    public InternetConnectionLostDialog(Context context) {
        super(context, context.getString(R.string.app_name), context.getString(R.string.internet_connection_lost));
    }
}
