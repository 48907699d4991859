/*
 * Shows the camera pop-up with a tappable area that toggles a done mark like a checkbox. Pressing
 * OK while the mark is visible stores the don't-show-again pref, and then the dialog is dismissed.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvetro.R;
import com.pelvetro.util.Prefs;

public class CameraDialog extends BaseDialog implements View.OnClickListener {
    private ImageView doneImage;

    public CameraDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_camera);

        findViewById(R.id.camera_pop_up_click_layout).setOnClickListener(this);
        this.doneImage = (ImageView) findViewById(R.id.add_to_tasting_notes_done_image);
        findViewById(R.id.camera_pop_up_ok_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_pop_up_click_layout:
                // Each tap flips the done image between VISIBLE and INVISIBLE; INVISIBLE keeps the
                // image's space, so the layout does not shift.
                if (this.doneImage.getVisibility() == View.VISIBLE) {
                    this.doneImage.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    this.doneImage.setVisibility(View.VISIBLE);
                    return;
                }

            case R.id.camera_pop_up_ok_button:
                // Only a visible mark writes the pref, and it only ever writes true; an unticked
                // OK leaves any earlier stored value unchanged.
                if (this.doneImage.getVisibility() == View.VISIBLE) {
                    Prefs.save("PREFS_DONT_SHOW_POP_UP_MESSAGE_ON_CAMERA", true);
                }
                dismiss();
                return;
            default:
                return;
        }
    }
}
