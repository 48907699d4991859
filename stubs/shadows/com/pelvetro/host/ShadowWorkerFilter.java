package com.pelvetro.host;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Host-side stand-in (Robolectric shadow) for android.widget.Filter as the phone runs it: the real
 * Filter filters on its own worker thread and publishes on the caller's. (Robolectric's default
 * shadow filters on the main thread, where the Places client's blocking Tasks.await refuses to
 * run.) Nothing is replaced: the framework's code runs.
 */
@Implements(Filter.class)
public class ShadowWorkerFilter {
}
