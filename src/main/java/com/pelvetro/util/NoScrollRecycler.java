/*
 * A RecyclerView that ignores drag gestures so users cannot scroll it by touch. Down, up and other
 * events still reach the list and its items, so taps keep working.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecycler extends RecyclerView{


    public NoScrollRecycler(Context context) {
        super(context);
    }

    public NoScrollRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow move events so the list cannot be scrolled by touch.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true reports the move as handled without passing it on, so neither the
            // list nor its children see the drag.
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }
}
