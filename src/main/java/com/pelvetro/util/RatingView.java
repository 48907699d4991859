/*
 * Compound view that inflates a layout with an image and a text label, shows a score in the label
 * and tints the image's drawable by the range the score falls in. The score can come from the
 * first styled attribute at inflation, or later from setRating, setRank, setMaxRating or
 * setNoRating, and each of these rewrites both the text and the tint. onMeasure then sizes the
 * text from the measured height and the stored rating, unless setTextSizeIn fixed a dp size.
 */
package com.pelvetro.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvetro.AttrHolder;
import com.pelvetro.R;

public class RatingView extends RelativeLayout {

    private RelativeLayout ratingViewLayout;
    private ImageView imageView;
    private TextView textView;
    private Context context;
    private int rating;
    /**
     * -1 means no fixed size, so onMeasure derives the text size from the view height.
     */
    private int mTextSizeDp = -1;

    public RatingView(Context context) {
        super(context);
        initControl(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    private void initControl(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rating_view, this, true);
        ratingViewLayout = view.findViewById(R.id.rating_view_layout);
        imageView = view.findViewById(R.id.rating_view_image_view);
        textView = view.findViewById(R.id.rating_view_text_view);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, AttrHolder.StyleableAttrs.RatingViewAttr, 0, 0);
            // -1 is the default for a missing attribute, so a rating of -1 in XML leaves the view
            // as inflated.
            int rating = a.getInt(0, -1);
            if (rating != -1) {
                setRating(rating);
            }
            a.recycle();
        }
    }

    public void setSize(float size) {

        // The cast truncates, so 40.7 gives a 40 by 40 pixel layout.
        if (ratingViewLayout != null)
            ratingViewLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) size, (int) size));
    }

    public void setSizeWithBorder(int border) {

        if (ratingViewLayout != null)
            ratingViewLayout.setPadding(border, border, border, border);
    }

    public void setMaxRating() {
        // The rating field is left unchanged, so onMeasure sizes the 99+ text from whatever rating
        // was set before.
        String ratingStr = String.valueOf(99) + "+";
        textView.setText(ratingStr);
        textView.setTextColor(ColorPicker.getColorResource(context, android.R.color.white));
        imageView.getDrawable().setColorFilter(ColorPicker.getColorResource(context, R.color.button_green), PorterDuff.Mode.MULTIPLY);
    }

    public void setRating(int rating) {
        this.rating = rating;
        textView.setText(String.valueOf(rating));

        // In the layout editor only the number is shown; color lookups and tinting are skipped.
        if (!isInEditMode()) {
            textView.setTextColor(ColorPicker.getColorResource(context, android.R.color.white));

            if (context != null) {
                int wineRating = 0;
                // 50 to 100 takes the wine scale, 1 to 10 the restaurant scale, and anything above
                // 100 the wine color for 100. Any other value, such as 0, 20 or -5, shows the
                // no-rating look instead.
                if (rating >= 50 && rating <= 100) {
                    wineRating = RatingColor.getWineColorRating(context, rating);
                } else if (rating >= 1 && rating <= 10) {
                    wineRating = RatingColor.getRestaurantColorRating(context, rating);
                } else if (rating > 100){
                    wineRating = RatingColor.getWineColorRating(context, 100);
                } else {
                    setNoRating();
                    return;
                }
                // The looked-up value is used as a color resource and multiplied over the
                // drawable, so the image's shading shows through.
                imageView.getDrawable().setColorFilter(ColorPicker.getColorResource(context, wineRating), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Same banding as setRating, except that 0 gets a restaurant-scale color instead of the
     * no-rating look.
     */
    public void setRank(int rating) {
        this.rating = rating;
        textView.setText(String.valueOf(rating));

        if (!isInEditMode()) {
            textView.setTextColor(ColorPicker.getColorResource(context, android.R.color.white));

            if (context != null) {
                int wineRating = 0;
                if (rating >= 50 && rating <= 100) {
                    wineRating = RatingColor.getWineColorRating(context, rating);
                } else if (rating >= 0 && rating <= 10) {
                    wineRating = RatingColor.getRestaurantColorRating(context, rating);
                } else if (rating > 100){
                    wineRating = RatingColor.getWineColorRating(context, 100);
                } else {
                    setNoRating();
                    return;
                }
                imageView.getDrawable().setColorFilter(ColorPicker.getColorResource(context, wineRating), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public void setNoRating() {
        textView.setText("!");
        textView.setTextColor(ColorPicker.getColorResource(context, android.R.color.holo_red_dark));
        imageView.getDrawable().setColorFilter(ColorPicker.getColorResource(context, R.color.grey), PorterDuff.Mode.MULTIPLY);
    }

    public void setTextSizeIn(int textSizeDp) {
        mTextSizeDp = textSizeDp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with no fixed size and a measured height of 100 px, a rating of 100 or more
        // gets 40 px text and a lower one gets 50 px.
        if (mTextSizeDp != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeDp);
        } else {
            if (rating >= 100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMeasuredHeight() / 2.5f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMeasuredHeight() / 2.0f);
            }
        }
    }


}
