/*
 * Checks the manifest wiring of the install-referrer broadcast. The package manager must resolve
 * the intent, limited to this app's package, to exactly one exported ReferrerReceiver, and
 * Robolectric must hold one registered instance of it. The broadcast is then sent and the looper
 * idled so onReceive runs. Nothing asserts what it does.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelvetro.data.referrers.ReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The Play Store's install-referrer broadcast after an install reaches the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Test
    public void installReferrerBroadcastReachesReferrerReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=invite");

        List<ResolveInfo> declared = app.getPackageManager().queryBroadcastReceivers(referrer, 0);
        assertEquals(1, declared.size());
        assertEquals(ReferrerReceiver.class.getName(), declared.get(0).activityInfo.name);
        // The receiver must be exported, because this broadcast comes from another app's process.
        assertTrue(declared.get(0).activityInfo.exported);

        List<BroadcastReceiver> registered = shadowOf(app).getReceiversForIntent(referrer);
        assertEquals(1, registered.size());
        assertTrue(registered.get(0) instanceof ReferrerReceiver);
        app.sendBroadcast(referrer);
        ShadowLooper.idleMainLooper();
    }
}
