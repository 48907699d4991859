/*
 * Starts LaunchActivity with no stored session and checks the route it takes: it opens nothing
 * during setup, then opens the login screen once two seconds of the main looper have run.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvetro.activity.LaunchActivity;
import com.pelvetro.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * The start: LaunchActivity, as the manifest declares it, routes to login or to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withoutStoredTokenOpensLoginAfterDelay() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Runs the work posted on the main looper that falls due within two seconds, which is
        // where the routing happens.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent that follows must name LoginActivity, because no token was stored.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
