package com.pelvetro.callbacks;

/**
 * The position is passed as a plain int; the interface sets no range.
 */
public interface PositionChangeListener {
    void onPositionChanged(int position);
}
