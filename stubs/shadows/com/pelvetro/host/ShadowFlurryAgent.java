/*
 * Host-side stand-in (Robolectric shadow) for Flurry's analytics service, which the host can't
 * reach: the events the app logs are kept in memory, in order, instead of being sent.
 */
package com.pelvetro.host;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the names of the events logged without parameters.
 */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {

    private static final List<String> sEvents = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId) {
        sEvents.add(eventId);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    /** The names of the events logged so far in this test. */
    public static List<String> events() {
        return new ArrayList<>(sEvents);
    }

    @Resetter
    public static void reset() {
        sEvents.clear();
    }
}
