/*
 * Callback contract for being told when a spinner's dropdown opens and when it closes.
 */
package com.pelvetro.util;

public interface OnSpinnerEventsListener {

    void onSpinnerOpened();

    void onSpinnerClosed();

}
