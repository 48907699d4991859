package com.pelvetro.util;

import android.content.Context;

import androidx.annotation.ColorRes;

import com.pelvetro.R;

/**
 * Colour resource for a rating band. The bands follow the five steps of the star scale and of the
 * rating histogram: great, good, fair, poor and avoid. The result is a resource id for
 * ColorPicker.getColorResource, not a colour value.
 */
public class RatingColor {

    /**
     * Wine scale 50..100: 90 and above is great, 80-89 good, 70-79 fair, 60-69 poor, below 60
     * avoid.
     */
    @ColorRes
    public static int getWineColorRating(Context context, int rating) {
        if (rating >= 90) {
            return R.color.rating_great;
        } else if (rating >= 80) {
            return R.color.rating_good;
        } else if (rating >= 70) {
            return R.color.rating_fair;
        } else if (rating >= 60) {
            return R.color.rating_poor;
        } else {
            return R.color.rating_avoid;
        }
    }

    /**
     * Restaurant scale 0..10, banded like the wine scale divided by ten: 9 and 10 are great, 8
     * good, 7 fair, 6 poor, below 6 avoid.
     */
    @ColorRes
    public static int getRestaurantColorRating(Context context, int rating) {
        return getWineColorRating(context, rating * 10);
    }
}
