/*
 * Text view used as a two-state toggle: each click flips mStatePressed, and setState repaints the
 * text color and the left drawable to match. When on it uses the orange diagram color and the
 * selected icon, and when off the primary color and the white icon. setState(boolean) and offState
 * set the state from code without a click.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvetro.R;

public class StateButton extends AppCompatTextView {

    private boolean mStatePressed = false;
    private Context mContext;

    public StateButton(Context context) {
        super(context);
        // mContext must be set before setState, which passes it to the color lookup.
        mContext = context;
        setState();
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setState();
    }

    public StateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setState();
    }

    public boolean isStatePressed() {
        return mStatePressed;
    }

    @Override
    public boolean performClick() {
        changeState();
        return super.performClick();
    }

    private void changeState() {
        mStatePressed = !mStatePressed;
        setState();
    }

    public void setState() {
        setTextColor(ColorPicker.getColorResource(mContext, mStatePressed ? R.color.orange_round_diagram : R.color.primary));
        setCompoundDrawablesWithIntrinsicBounds(mStatePressed ? R.drawable.ic_map_filter_selected : R.drawable.ic_map_filter_selected_white, 0, 0, 0);
    }

    public void setState(boolean isEnabled) {
        mStatePressed = isEnabled;
        setState();
    }

    public void offState() {
        if (mStatePressed) {
            changeState();
        }
    }
}
