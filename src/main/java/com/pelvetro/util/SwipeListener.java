package com.pelvetro.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a downward fling as onSwipeBottom. A subclass that overrides onTouch
 * without calling super gets no swipe callbacks.
 */
public class SwipeListener implements View.OnTouchListener {

    /**
     * Minimum vertical travel in pixels and minimum speed in pixels per second of a swipe.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public SwipeListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The gesture is only tracked when the down event is consumed.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Counts as a swipe down when the fling travels more down than sideways, far and fast
         * enough.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (Math.abs(diffY) > Math.abs(diffX) && diffY > SWIPE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                onSwipeBottom();
                return true;
            }
            return false;
        }
    }
}
