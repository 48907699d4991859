/*
 * Stand-in for MPAndroidChart v2 (not served by any registry; the v2 API the rating screen uses):
 * the chart's drawing area, which the chart hands to value formatters. The app's formatter does
 * not read it, so it holds nothing here.
 */
package com.github.mikephil.charting.utils;

/**
 * The area of the view the chart draws in.
 */
public class ViewPortHandler {
}
