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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the names of the events logged, and the parameters of those logged with them.
 */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {

    private static final List<String> sEvents = new ArrayList<>();
    private static final List<Map<String, String>> sParams = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId) {
        return logEvent(eventId, new HashMap<>());
    }

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        sEvents.add(eventId);
        sParams.add(new HashMap<>(parameters));
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    /** The names of the events logged so far in this test. */
    public static List<String> events() {
        return new ArrayList<>(sEvents);
    }

    /** The parameters of the last event logged under that name, or null. */
    public static Map<String, String> lastParams(String eventId) {
        int i = sEvents.lastIndexOf(eventId);
        return i < 0 ? null : new HashMap<>(sParams.get(i));
    }

    @Resetter
    public static void reset() {
        sEvents.clear();
        sParams.clear();
    }
}
