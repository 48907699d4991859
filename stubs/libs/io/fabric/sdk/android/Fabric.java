/*
 * Stand-in for Fabric (not served by any registry; Fabric's repository is retired): App calls
 * Fabric.with(Context, Kit...) once at start-up. Nothing is sent anywhere; the kits are only
 * logged.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Start-up of the crash-reporting kits. Here it only logs the kits it was given.
 */
public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "Kit " + kit.getClass().getSimpleName()
                    + " started (stand-in, reports nothing)");
        }
        return new Fabric();
    }
}
