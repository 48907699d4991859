/*
 * Stand-in for MPAndroidChart v2 (not served by any registry; the v2 API the rating screen uses):
 * one value of a data set.
 */
package com.github.mikephil.charting.data;

/**
 * A value and the x index it belongs to (for a pie, the slice's label index).
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
