/*
 * Dialog that shows a restaurant name and phone number with Call and Cancel buttons. Call starts
 * an ACTION_CALL intent for the number when the number is non-empty. Both buttons then dismiss the
 * dialog, and a touch outside it cancels it.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;

public class CallUsDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private String restaurantName;
    private String phoneNumber;

    public CallUsDialog(Context context, String restaurantName, String phoneNumber) {
        super(context);
        mContext = context;
        this.restaurantName = restaurantName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_restaurant_details_call_us);
        // Makes the window background transparent, so only the layout's own drawing shows around
        // the content.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.call_us_text_view_name)).setText(restaurantName);
        ((TextView) findViewById(R.id.call_us_text_view_phone)).setText(phoneNumber);

        findViewById(R.id.call_us_button_cancel).setOnClickListener(this);
        findViewById(R.id.call_us_button_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_us_button_call:
                // A null or empty number skips the call, but the dialog is still dismissed below.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // For the number 123 the URI is tel:123. ACTION_CALL places the call directly,
                    // which Android allows only with the CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    mContext.startActivity(callIntent);
                }
                dismiss();
                break;
            case R.id.call_us_button_cancel:
                dismiss();
                break;
        }
    }


}
