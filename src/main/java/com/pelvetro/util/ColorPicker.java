package com.pelvetro.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ColorPicker {

    /**
     * Get color from resources with backward compatibility
     *
     * @param context context
     * @param resource R.color.id
     * @return color int
     */
    public static int getColorResource(Context context, @ColorRes int resource) {
        return ContextCompat.getColor(context, resource);
    }
}
