/*
 * Spinner that reports opening to an optional listener and remembers whether an open was started.
 * performClick marks the spinner as opened and notifies the listener: with an opened event when
 * the spinner is on screen, and a closed one otherwise. Closing is not detected here, so a caller
 * must call performClosedEvent to clear the flag and send the closed event.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerWithOutBringToFront extends AppCompatSpinner {

    private OnSpinnerEventsListener mListener;
    private boolean mOpenInitiated = false;

    public SpinnerWithOutBringToFront(Context context) {
        super(context);
    }

    public SpinnerWithOutBringToFront(Context context, int mode) {
        super(context, mode);
    }

    public SpinnerWithOutBringToFront(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWithOutBringToFront(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpinnerWithOutBringToFront(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public boolean performClick() {
        mOpenInitiated = true;
        if (mListener != null) {
            if (isShown()) {
                mListener.onSpinnerOpened();
            } else {
                mListener.onSpinnerClosed();
            }
        }
        Logger.i(this, "Spinner performClick");
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    /**
     * True from a click until performClosedEvent is called.
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

}
