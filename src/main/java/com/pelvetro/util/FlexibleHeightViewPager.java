/*
 * Sizes a ViewPager to the height of one chosen page. measureCurrentView stores that page and
 * requests layout, and onMeasure then measures the page and fixes the pager's height to it. Until
 * a page is set, the ViewPager measures itself in the normal way.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FlexibleHeightViewPager extends ViewPager {

    private View mCurrentView;

    public FlexibleHeightViewPager(Context context) {
        super(context);
    }

    public FlexibleHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height = 0;
        // An UNSPECIFIED height lets the page report its full content height, which then becomes
        // the pager's EXACTLY height spec.
        mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = mCurrentView.getMeasuredHeight();
        if (h > height) {
            height = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * Sets the view whose height the pager takes
     */
    public void measureCurrentView(View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }
}
