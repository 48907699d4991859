/*
 * Draws a horizontal track with two round thumbs and turns drags on it into a pair of whole
 * numbers from 10 to 100, with the lower never above the upper. A touch-down picks the nearer
 * thumb. Every down, move and up event maps the x position to a value through xToValue and moves
 * that thumb, clamped against the other one, then invalidates so onDraw redraws everything from
 * the two fields. valueToX and xToValue are inverse mappings over the same inset track, so drawing
 * and touch agree. The two values are saved in and restored from a Bundle under fixed keys.
 */
package com.pelvetro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetro.R;

/**
 * Price range picker with two thumbs over the whole numbers 10..100. Each thumb is labelled with
 * the currency and its value; 10 and 100 are the open ends (no lower / no upper bound), so the
 * upper end shows "100+". The selected values are Integers.
 */
public class RangeSeekBar extends View {

    /**
     * Both ends are inclusive; the 90 steps between them span the whole track, so valueToX and
     * xToValue divide by this difference.
     */
    private static final int MIN_VALUE = 10;
    private static final int MAX_VALUE = 100;

    /**
     * Which thumb the current gesture drags; while it is THUMB_NONE, moveThumb changes neither
     * value.
     */
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /**
     * moveThumb keeps MIN_VALUE <= mSelectedMin <= mSelectedMax <= MAX_VALUE.
     */
    private int mSelectedMin = MIN_VALUE;
    private int mSelectedMax = MAX_VALUE;
    private String mCurrency = "";
    private int mPressedThumb = THUMB_NONE;

    private Paint mLinePaint;
    private Paint mRangePaint;
    private Paint mTextPaint;
    private float mThumbRadius;
    private float mLineHeight;
    private float mTextOffset;

    public RangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Sizes are given in dp and scaled by screen density; at density 2 the thumb radius is 24
        // px and the track 6 px thick.
        float density = context.getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLineHeight = 3 * density;
        mTextOffset = 8 * density;

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(ColorPicker.getColorResource(context, R.color.primary));
        mLinePaint.setStrokeWidth(mLineHeight);

        mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRangePaint.setColor(ColorPicker.getColorResource(context, R.color.orange_round_diagram));
        // Same stroke width as the base line, so the selected segment exactly covers the track it
        // is drawn over.
        mRangePaint.setStrokeWidth(mLineHeight);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ColorPicker.getColorResource(context, R.color.primary));
        mTextPaint.setTextSize(14 * density);
        // Centre alignment makes each label's x in onDraw the centre of its thumb.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Currency shown before each thumb's value; null shows none.
     */
    public void setCurrency(String currency) {
        // Null becomes an empty string because the string concatenation in onDraw would otherwise
        // print "null" before each value.
        mCurrency = currency != null ? currency : "";
        invalidate();
    }

    /**
     * The int field is boxed to an Integer.
     */
    public Number getSelectedMinValue() {
        return mSelectedMin;
    }

    public Number getSelectedMaxValue() {
        return mSelectedMax;
    }

    /**
     * The selected values are kept in the view's saved state, so they outlive the view being
     * rebuilt (e.g. when the screen comes back from the dish picker).
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The view's own state is nested under "super" so onRestoreInstanceState can hand it back
        // to View; these keys must match the ones read there.
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("min", mSelectedMin);
        state.putInt("max", mSelectedMax);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on state being the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        mSelectedMin = bundle.getInt("min");
        mSelectedMax = bundle.getInt("max");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the view asks for twenty thumb radii, which is 240 px at density
            // 1.
            width = (int) (mThumbRadius * 20);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The height stacks the label line, the gap above the thumb and the thumb's diameter, plus
        // vertical padding; resolveSize then fits it to the parent's height spec.
        int height = (int) (fm.descent - fm.ascent + mTextOffset + mThumbRadius * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thumb centres sit one radius above the bottom padding, leaving the space onMeasure
        // reserved above them for the labels.
        float centerY = getHeight() - getPaddingBottom() - mThumbRadius;
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);

        // Drawing order matters: the base line comes first, then the selected segment and the
        // thumbs over it.
        canvas.drawLine(getLineStart(), centerY, getLineEnd(), centerY, mLinePaint);
        canvas.drawLine(minX, centerY, maxX, centerY, mRangePaint);
        canvas.drawCircle(minX, centerY, mThumbRadius, mRangePaint);
        canvas.drawCircle(maxX, centerY, mThumbRadius, mRangePaint);

        // The label baseline sits one text offset above the tops of the thumbs.
        float textY = centerY - mThumbRadius - mTextOffset;
        canvas.drawText(mCurrency + mSelectedMin, minX, textY, mTextPaint);
        // Only the upper value at 100 gets "+"; with currency "$" it reads "$100+".
        canvas.drawText(mCurrency + mSelectedMax + (mSelectedMax == MAX_VALUE ? "+" : ""), maxX, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // pickThumb returns one of the two thumbs, and moveThumb moves it at once, so a
                // tap on the track jumps the nearer thumb to the touch.
                mPressedThumb = pickThumb(event.getX());
                setPressed(true);
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The up position is applied first, then the switch falls through so up and cancel
                // share the reset.
                moveThumb(event.getX());
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mPressedThumb = THUMB_NONE;
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        // Other actions, such as extra pointers, are passed on to View.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The nearer thumb. When both sit on the same spot, the one that can still move towards the
     * touch is taken.
     */
    private int pickThumb(float x) {
        float minDistance = Math.abs(x - valueToX(mSelectedMin));
        float maxDistance = Math.abs(x - valueToX(mSelectedMax));
        // A tie also occurs when the touch is exactly midway between two separate thumbs; it then
        // goes to the upper thumb, because x is not left of the lower one.
        if (minDistance == maxDistance) {
            return x < valueToX(mSelectedMin) ? THUMB_MIN : THUMB_MAX;
        }
        return minDistance < maxDistance ? THUMB_MIN : THUMB_MAX;
    }

    /**
     * A thumb never passes the other one.
     */
    private void moveThumb(float x) {
        // Example: with min 30 and max 60, dragging the lower thumb to value 75 stops it at 60;
        // the upper thumb likewise stops at the lower one.
        int value = xToValue(x);
        if (mPressedThumb == THUMB_MIN) {
            mSelectedMin = Math.min(value, mSelectedMax);
        } else if (mPressedThumb == THUMB_MAX) {
            mSelectedMax = Math.max(value, mSelectedMin);
        }
        invalidate();
    }

    private float getLineStart() {
        // The track is inset two thumb radii from each padding edge, so a thumb at either end
        // keeps one radius of space beyond its circle.
        return getPaddingLeft() + mThumbRadius * 2;
    }

    private float getLineEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius * 2;
    }

    private float valueToX(int value) {
        // Linear map: with a track from 24 to 224 px, value 55 lands at 24 + 200 * 45 / 90 = 124
        // px. The width is a float, so the division is not truncated.
        return getLineStart() + (getLineEnd() - getLineStart()) * (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    private int xToValue(float x) {
        float width = getLineEnd() - getLineStart();
        // Before layout, or in a view too narrow for the insets, the track has no width; returning
        // the lowest value avoids dividing by zero or by a negative width.
        if (width <= 0) {
            return MIN_VALUE;
        }
        // Clamping the ratio to 0..1 makes touches beyond either end give 10 or 100; with the
        // track above, x = 130 gives 0.53, and 10 + 47.7 rounds to 58.
        float ratio = Math.max(0f, Math.min(1f, (x - getLineStart()) / width));
        return Math.round(MIN_VALUE + ratio * (MAX_VALUE - MIN_VALUE));
    }
}
