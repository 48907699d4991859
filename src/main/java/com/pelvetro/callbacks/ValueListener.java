/*
 * Callback interface with two void methods: one takes a value, the other a page title and a value.
 */
package com.pelvetro.callbacks;

public interface ValueListener {
    void onValueChanged(String value);
    void onPairResult(String pageTitle, String value);
}
