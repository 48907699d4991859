/*
 * Stand-in for MPAndroidChart v2 (not served by any registry; the v2 API the rating screen uses):
 * the pie chart view of WineRatingFragment (layout id chart1). It draws the slices of its data
 * with Canvas.drawArc, writes the values on them and reports a tapped slice to its listener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A pie (or ring, with the hole on) of one data set. Slices start at the rotation angle and run
 * clockwise; a selected slice is drawn moved out by the data set's selection shift. Drag
 * rotation is not drawn: its settings are only kept.
 */
public class PieChart extends View {

    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private PieData mData;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mUsePercentValues;
    private String mDescription = "";
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHole = true;
    private boolean mHoleColorTransparent;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private float mPhaseY = 1f;
    /** x index of the selected entry, or -1. */
    private int mHighlightedX = -1;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHolePaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * With percent values on, each slice's value is written as its share of the total (0..100).
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * Text drawn in the bottom right corner; empty draws nothing.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /**
     * A transparent hole shows what is behind the chart; otherwise the hole is white.
     */
    public void setHoleColorTransparent(boolean enabled) {
        mHoleColorTransparent = enabled;
    }

    /**
     * @param percent the hole's radius in percent of the pie's radius
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /**
     * @param percent radius, in percent of the pie's, of the half-transparent ring drawn around
     *                the hole; at or below the hole radius no ring is drawn
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /**
     * @param angle where the first slice starts, in degrees clockwise from 3 o'clock
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Grows the slices from nothing to their full angles over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(input -> easeInOutQuad(input));
        animator.addUpdateListener(animation -> {
            mPhaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private static float easeInOutQuad(float t) {
        return t < 0.5f ? 2f * t * t : 1f - (2f - 2f * t) * (2f - 2f * t) / 2f;
    }

    public void setData(PieData data) {
        mData = data;
        mHighlightedX = -1;
        invalidate();
    }

    /**
     * Selects the entries of the given highlights (the first one counts); null or empty clears
     * the selection. The listener is not told.
     */
    public void highlightValues(Highlight[] highs) {
        mHighlightedX = highs == null || highs.length == 0 ? -1 : highs[0].getXIndex();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(9f * density);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 5f * density,
                    getHeight() - getPaddingBottom() - 5f * density, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        float total = getTotal();
        if (total <= 0f) {
            return;
        }
        PieDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float shift = dataSet.getSelectionShift() * density;
        float centerX = getCenterX();
        float centerY = getCenterY();
        float radius = getRadius();
        float holeRadius = mDrawHole ? radius * mHoleRadius / 100f : 0f;

        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = 360f * entry.getVal() / total * mPhaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            float offset = entry.getXIndex() == mHighlightedX ? shift : 0f;
            float dx = (float) Math.cos(middle) * offset;
            float dy = (float) Math.sin(middle) * offset;
            mSlicePaint.setColor(dataSet.getColor(i));
            if (holeRadius > 0f) {
                // A thick stroke along the middle of the ring leaves the hole undrawn.
                float ringRadius = (radius + holeRadius) / 2f;
                mSlicePaint.setStyle(Paint.Style.STROKE);
                mSlicePaint.setStrokeWidth(radius - holeRadius);
                mOval.set(centerX - ringRadius + dx, centerY - ringRadius + dy,
                        centerX + ringRadius + dx, centerY + ringRadius + dy);
                canvas.drawArc(mOval, angle, sweep, false, mSlicePaint);
            } else {
                mSlicePaint.setStyle(Paint.Style.FILL);
                mOval.set(centerX - radius + dx, centerY - radius + dy,
                        centerX + radius + dx, centerY + radius + dy);
                canvas.drawArc(mOval, angle, sweep, true, mSlicePaint);
            }
            angle += sweep;
        }

        if (holeRadius > 0f) {
            if (mTransparentCircleRadius > mHoleRadius) {
                mHolePaint.setColor(Color.WHITE);
                mHolePaint.setAlpha(100);
                canvas.drawCircle(centerX, centerY, radius * mTransparentCircleRadius / 100f,
                        mHolePaint);
            }
            if (!mHoleColorTransparent) {
                mHolePaint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, holeRadius, mHolePaint);
            }
        }
        drawValues(canvas, entries, total, density, radius, holeRadius);
    }

    private void drawValues(Canvas canvas, List<Entry> entries, float total, float density,
                            float radius, float holeRadius) {
        mTextPaint.setColor(mData.getValueTextColor());
        mTextPaint.setTextSize(mData.getValueTextSize() * density);
        mTextPaint.setTypeface(mData.getValueTypeface());
        List<String> labels = mData.getXVals();
        float textRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.6f;
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = 360f * entry.getVal() / total * mPhaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = getCenterX() + (float) Math.cos(middle) * textRadius;
            float y = getCenterY() + (float) Math.sin(middle) * textRadius;
            float value = mUsePercentValues ? entry.getVal() / total * 100f : entry.getVal();
            String text = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value, entry, 0, mViewPortHandler)
                    : String.valueOf(value);
            canvas.drawText(text, x, y, mTextPaint);
            int label = entry.getXIndex();
            if (label >= 0 && label < labels.size() && !labels.get(label).isEmpty()) {
                canvas.drawText(labels.get(label), x, y + mTextPaint.getTextSize(), mTextPaint);
            }
            angle += sweep;
        }
    }

    /**
     * A tap on a slice selects it (a tap on the selected slice clears it) and tells the listener;
     * a tap beside the pie or in the hole clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        Entry tapped = getEntryAt(event.getX(), event.getY());
        if (tapped == null || tapped.getXIndex() == mHighlightedX) {
            mHighlightedX = -1;
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight(tapped.getXIndex(), 0);
            mHighlightedX = tapped.getXIndex();
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(tapped, 0, highlight);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Entry getEntryAt(float x, float y) {
        float total = getTotal();
        if (total <= 0f) {
            return null;
        }
        float radius = getRadius();
        double distance = Math.hypot(x - getCenterX(), y - getCenterY());
        if (distance > radius || (mDrawHole && distance < radius * mHoleRadius / 100f)) {
            return null;
        }
        double tapAngle = Math.toDegrees(Math.atan2(y - getCenterY(), x - getCenterX()));
        double fromStart = ((tapAngle - mRotationAngle) % 360 + 360) % 360;
        float angle = 0f;
        for (Entry entry : mData.getDataSet().getYVals()) {
            angle += 360f * entry.getVal() / total;
            if (fromStart < angle) {
                return entry;
            }
        }
        return null;
    }

    private float getTotal() {
        if (mData == null || mData.getDataSet() == null) {
            return 0f;
        }
        float total = 0f;
        for (Entry entry : mData.getDataSet().getYVals()) {
            total += entry.getVal();
        }
        return total;
    }

    private float getCenterX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /**
     * The pie's radius: half the smaller side, less room for a selected slice to move out.
     */
    private float getRadius() {
        float density = getResources().getDisplayMetrics().density;
        float shift = mData != null && mData.getDataSet() != null
                ? mData.getDataSet().getSelectionShift() * density : 0f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(width, height) / 2f - shift);
    }
}
