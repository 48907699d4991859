/*
 * Sizes a crop view to the full display width, with the height scaled to keep the image's aspect
 * ratio. The two values are passed back in a Bundle under the WIDTH and HEIGHT keys.
 */
package com.pelvetro.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import com.pelvetro.activity.RetrofitBaseActivity;

public class ImageViewCropper {
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    /**
     * Bundle.getInt returns 0 when the key is absent.
     */
    public static int getWidth(Bundle bundle) {
        return bundle.getInt(WIDTH);
    }

    public static int getHeight(Bundle bundle) {
        return bundle.getInt(HEIGHT);
    }

    public static Bundle getCropImageViewSize(Context context, int imageWidth, int imageHeight) {
        // The context must be a RetrofitBaseActivity, or this cast throws.
        Display display = ((RetrofitBaseActivity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int displayWidth = point.x;

        if (imageWidth > displayWidth) {
            // The compound assignment narrows the float result back to int. Example: 2000x1000 on
            // a 1080 display gives a factor of 1.85185, so the height becomes 540.
            imageHeight /= (float)imageWidth / (float)displayWidth;
        } else if (imageWidth < displayWidth) {
            imageHeight *= (float)displayWidth / (float)imageWidth;
        }

        Bundle bundle = new Bundle(2);
        bundle.putInt(WIDTH, displayWidth);
        bundle.putInt(HEIGHT, imageHeight);
        return bundle;
    }

}
