/*
 * Confirmation dialog shown before the wine rating input, with a check image the user can toggle
 * and a submit button. The checked flag starts true and flips on each tap of the image, and
 * updateDoneImage redraws the image to match. On submit, a checked flag stores the
 * PREFS_DONT_SHOW_POP_UP_MESSAGE preference as true. The dialog then dismisses, and the hosting
 * MainActivity opens the wine rating input for the stored wine item, source and place id.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Prefs;

public class AddToTastingNotesDialog extends BaseDialog implements View.OnClickListener{
    private final Context mContext;
    private final WineResponseItem wineItem;
    private ImageView tastingNotesDoneImage;
    /**
     * Starts true, so the box shows as checked when the dialog opens, and submitting without
     * touching it saves the preference.
     */
    private volatile boolean checked=true;
    private final String source;
    private String mPlaceId;

    public AddToTastingNotesDialog(Context context, WineResponseItem wineResponseItem, String source, String placeId) {
        super(context);
        mContext = context;
        wineItem = wineResponseItem;
        this.source = source;
        this.mPlaceId = placeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_ad_to_rasting_notes);
        tastingNotesDoneImage=(ImageView)findViewById(R.id.add_to_tasting_notes_done_image);
        tastingNotesDoneImage.setOnClickListener(this);
        // Runs once after the image view is found, so the first drawable matches the initial
        // checked state.
        updateDoneImage();
        findViewById(R.id.add_wine_submit_button).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_wine_submit_button:

                if (checked){
                    Prefs.save("PREFS_DONT_SHOW_POP_UP_MESSAGE", true);
                }
                dismiss();
                // The context must be a MainActivity, because it is cast to one here.
                if (mContext != null) {
                    ((MainActivity) mContext).openWineRatingInput(wineItem, source, true, mPlaceId);
                }
                break;
            case R.id.add_to_tasting_notes_done_image:
                checked=!checked;
                updateDoneImage();
                break;
        }
    }

    private void updateDoneImage(){
        if (tastingNotesDoneImage!=null && mContext!=null) {
            // When checked is true the check-box drawable is used; when it is false the plain
            // drawable is used.
            Drawable d = DrawablePicker.getDrawableResources(mContext, checked?R.drawable.ic_friend_item_add_friend_with_check_box: R.drawable.ic_friend_item_add_friend);
            tastingNotesDoneImage.setImageDrawable(d);
        }
    }
}
