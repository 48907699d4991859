/*
 * Shows a beacon's image, header, body and optional HTML step list, and turns the user's choice
 * into a PairActionListener call. The cancel button runs the secondary action and the ok button
 * runs the primary one, and each press then dismisses the dialog. Cancelling the dialog, which an
 * outside touch now does, also runs the primary action. With no listener, any button only
 * dismisses.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.callbacks.PairActionListener;
import com.pelvetro.data.models.Beacon;
import com.pelvetro.util.Picasser;

public class BeaconDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private Beacon mBeacon;
    private PairActionListener listener;

    public BeaconDialog(Context context, Beacon beacon, PairActionListener listener) {
        super(context);

        this.mBeacon = beacon;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_beacon);

        ImageView image = (ImageView) findViewById(R.id.beacon_dialog_image);
        Picasser.show(getContext(), mBeacon.getImage(), image);

        ((TextView) findViewById(R.id.beacon_dialog_header)).setText(mBeacon.getHeaderMessage());
        ((TextView) findViewById(R.id.beacon_dialog_body)).setText(mBeacon.getBodyMessage());

        // The step list is parsed as HTML and set only when present; otherwise the view keeps
        // whatever content the layout gives it.
        String message = mBeacon.getSteplistMessage();
        if (message != null) {
            ((TextView) findViewById(R.id.beacon_dialog_step_list)).setText(Html.fromHtml(message));
        }


        findViewById(R.id.beacon_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.beacon_dialog_ok).setOnClickListener(this);
        setOnCancelListener(this);
        // An outside touch cancels the dialog, and that path goes through onCancel rather than
        // onClick.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.beacon_dialog_cancel:
                listener.onSecondaryAction();
                break;

            case R.id.beacon_dialog_ok:
                listener.onPrimaryAction();
                break;
        }

        // dismiss() does not fire the cancel listener, so a button press never also runs
        // onCancel's primary action.
        dismiss();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onPrimaryAction();
        }
    }
}
