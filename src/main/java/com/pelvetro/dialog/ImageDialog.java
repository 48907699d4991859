/*
 * Displays one image, loaded from a URL through Picasser, in a full-screen dialog without a title
 * bar. When the URL or the context is null, the layout is shown with its image view left as the
 * layout defines it.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelvetro.R;
import com.pelvetro.util.Picasser;

/**
 * Image dialog. Shows only image in a dialog.
 *
 */

public class ImageDialog extends BaseDialog {

    private final Context context;
    private final String imageUrl;

    public ImageDialog(Context context, String imageUrl) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_image);

        if (imageUrl != null && context != null) {
            ImageView imageView = findViewById(R.id.dialog_image);
            Picasser.show(context, imageUrl, imageView);
        }
    }
}
