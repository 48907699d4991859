/*
 * Receives broadcasts sent to it and does nothing with them, because onReceive has an empty body.
 */
package com.pelvetro.data.referrers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
