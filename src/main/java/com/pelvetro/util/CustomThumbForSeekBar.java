/*
 * Builds a seek-bar thumb by inflating a layout into this FrameLayout. Every constructor runs the
 * same inflation and keeps the rating view found in it, and setRating forwards values to that
 * view.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelvetro.R;

/**
 * Custom Thumb (Point for seek) for seekbar
 * This view has layout_custom_thumb_seek_bar.xml layout with a rating view
 */
public class CustomThumbForSeekBar extends FrameLayout {

    private RatingView mRatingView;

    public CustomThumbForSeekBar(Context context) {
        super(context);
        initControl(context);
    }

    public CustomThumbForSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
    }

    public CustomThumbForSeekBar(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context);
    }

    private void initControl(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root with attach set to true adds the inflated views as children, so
        // the findViewById below can find the rating view.
        inflater.inflate(R.layout.layout_custom_thumb_seek_bar, this, true);

        mRatingView = findViewById(R.id.layout_custom_thumb_seek_bar_rating_view);
    }

    public void setRating(int rating) {
        // If the layout has no view with that id, the lookup left the field null and setRating
        // does nothing.
        if (mRatingView != null) {
            mRatingView.setRating(rating);
        }
    }
}
