/*
 * Formats a distance in metres as text: above 1000 it becomes kilometres with two decimals in the
 * default locale (1500 → "1.50km"), otherwise whole metres (1000 → "1000m").
 */
package com.pelvetro.util;

import java.util.Locale;

public class ToKillometerTransformator {

    public static String toKillometerTransformate(long distance) {
        String result;
        if (distance > 1000) {
            result = String.format(Locale.getDefault(), "%.2f", (double) distance * 0.001) + "km";
        } else {
            result = String.valueOf(distance) + "m";
        }
        return result;
    }
}
