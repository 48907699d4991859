package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports a tap on its empty space, where no child is hit. Touches still reach
 * the list and its children as usual.
 */
public class TouchyRecyclerView extends RecyclerView {

    private OnNoChildClickListener mNoChildClickListener;
    /**
     * True while the current gesture started on empty space.
     */
    private boolean mDownOnNoChild;

    public TouchyRecyclerView(Context context) {
        super(context);
    }

    public TouchyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnNoChildClickListener(OnNoChildClickListener listener) {
        mNoChildClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownOnNoChild = findChildViewUnder(ev.getX(), ev.getY()) == null;
                break;
            case MotionEvent.ACTION_UP:
                // Fires only when both the down and the up miss every child.
                if (mDownOnNoChild && mNoChildClickListener != null
                        && findChildViewUnder(ev.getX(), ev.getY()) == null) {
                    mNoChildClickListener.onNoChildClick();
                }
                mDownOnNoChild = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownOnNoChild = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnNoChildClickListener {
        void onNoChildClick();
    }
}
