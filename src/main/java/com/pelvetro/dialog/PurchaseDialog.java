/*
 * Offers cancel and buy buttons for a purchase. Buy forwards the click to the caller's listener if
 * there is one, both buttons close the dialog, and touching outside it does too.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvetro.R;

/**
 * Purchase dialog.
 *
 */

public class PurchaseDialog extends BaseDialog implements View.OnClickListener {

    private View.OnClickListener buyListener;

    public PurchaseDialog(Context context, View.OnClickListener buyListener) {
        super(context);
        this.buyListener = buyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dlg_purchase);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.purchase_button_cancel).setOnClickListener(this);
        findViewById(R.id.purchase_button_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_button_cancel:
                dismiss();
                break;
            case R.id.purchase_button_buy:
                if (buyListener != null) {
                    buyListener.onClick(v);
                }
                // Dismissal follows the listener call, so the listener runs while the dialog is
                // still showing.
                dismiss();
                break;
        }
    }
}
