/*
 * Stand-in for MPAndroidChart v2 (not served by any registry; the v2 API the rating screen uses):
 * the slices of a pie.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a pie, one slice each, with their colours.
 */
public class PieDataSet {

    private final List<Entry> mYVals;
    private final List<Integer> mColors = new ArrayList<>();
    private float mSelectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<Entry>();
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    /**
     * How far (in dp) a selected slice moves out of the pie.
     */
    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    /**
     * Slice i takes colour i, repeating the list when there are more slices than colours.
     */
    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    public int getColor(int index) {
        return mColors.isEmpty() ? Color.GRAY : mColors.get(index % mColors.size());
    }
}
