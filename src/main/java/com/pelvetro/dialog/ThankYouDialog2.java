/*
 * Reuses ThankYouDialog with the same text, then replaces its title with the app name once the
 * parent has built the layout.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvetro.R;

public class ThankYouDialog2 extends ThankYouDialog {

    private Context mContext;

    public ThankYouDialog2(Context context, String text) {
        super(context, text);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textViewTitle = findViewById(R.id.pop_up_thank_you_title);
        // Runs after super.onCreate, so the title view already exists to be overwritten.
        textViewTitle.setText(mContext.getString(R.string.app_name));
    }
}
