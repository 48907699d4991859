package com.pelvetro;

/**
 * Styleable attribute arrays of the app's custom views, for obtainStyledAttributes.
 */
public class AttrHolder {

    public static class StyleableAttrs {

        /**
         * declare-styleable "RatingView"; index 0 is the integer attribute "rating".
         */
        public static final int[] RatingViewAttr = R.styleable.RatingView;
    }
}
