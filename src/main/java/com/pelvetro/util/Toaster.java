/*
 * Shows long-duration toasts from either a literal message or a string resource id; the int
 * overload lets Toast resolve the id through the context.
 */
package com.pelvetro.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
