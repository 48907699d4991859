package com.pelvetro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawablePicker {

    /**
     * Get drawable from resources with backward compatibility
     *
     * @param context context
     * @param resource R.drawable.id
     * @return Drawable
     */
    public static Drawable getDrawableResources(Context context, int resource) {
        // ContextCompat picks the call that suits the running platform level, so callers need no
        // version check.
        return ContextCompat.getDrawable(context, resource);
    }
}
