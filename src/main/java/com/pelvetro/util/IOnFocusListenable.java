/*
 * Declares one callback that receives whether a window has gained or lost focus.
 */
package com.pelvetro.util;

public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
