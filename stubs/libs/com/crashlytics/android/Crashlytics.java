/*
 * Stand-in for Crashlytics (not served by any registry; Fabric's repository is retired): the kit
 * App passes to Fabric.with, and the static log(String) two map screens call. Messages go to the
 * Android log only.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Crash-report kit. Here log messages are written to the Android log and nothing is reported.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
