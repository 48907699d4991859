/*
 * Stand-in for MPAndroidChart v2 (not served by any registry; the v2 API the rating screen uses):
 * the easing choice passed to PieChart.animateY.
 */
package com.github.mikephil.charting.animation;

/**
 * Easing curves of chart animations.
 */
public class Easing {

    /**
     * The curve of an animation. Only the one the app uses.
     */
    public enum EasingOption {
        /** Speeds up over the first half and slows down over the second (quadratic). */
        EaseInOutQuad
    }
}
