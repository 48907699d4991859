/*
 * Stand-in for MPAndroidChart v2 (not served by any registry; the v2 API the rating screen uses):
 * the chart's legend, which the app only switches off.
 */
package com.github.mikephil.charting.components;

/**
 * The legend of a chart. This stand-in never draws a legend; it only keeps the switch.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
