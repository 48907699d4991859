/*
 * A RecyclerView that drives its own scroll position from a Scroller. Each constructor calls
 * workWithScroll to create the Scroller, and computeScroll then moves the view to the Scroller's
 * current offset on each frame while it is still running.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycleView extends RecyclerView {

    private Context mContext;
    private Scroller scroller;

    public CustomRecycleView(Context context) {
        super(context);
        mContext = context;
        workWithScroll();
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        workWithScroll();
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        workWithScroll();
    }

    public void workWithScroll() {
        new GestureDetector(mContext, new MyGestureListener());
        scroller = new Scroller(mContext);
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Starts a 200-pixel vertical scroll from the origin, whatever the gesture's
            // distances.
            scroller.startScroll(0, 0, 0, 200);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()){
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            scrollTo(x, y);
            // onScrollChanged is reported only when scrollTo actually moved the view.
            if (oldX != getScrollX() || oldY != getScrollY()) {
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }
            // Asks for another frame so that computeScroll runs again until the Scroller finishes.
            postInvalidate();
        }
    }

}
