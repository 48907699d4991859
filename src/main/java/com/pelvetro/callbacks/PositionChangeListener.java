package com.pelvetro.callbacks;

/**
 * The friend status is passed as a plain int; the interface sets no range.
 */
public interface PositionChangeListener {
    void onPositionChanged(int friendStatus);
}
