/*
 * Maps a wine rating on a 0 to 100 scale to display text taken from string resources. Both methods
 * test the same bands from highest to lowest, with 93 on its own and the other bands as ranges.
 * getDescriptionByRating returns a fixed phrase and also covers ratings below 50 and negative
 * ratings. getRangeByRating formats its string with the rating and returns null below 50.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;

import com.pelvetro.R;

public class SetWineRatingDescriptionHelper {
    /**
     * Every int gets a string except ratings above 100, which return null. Example: 88 matches the
     * 86 to 90 band, 49 the below-50 text, and -1 the no-rating text.
     */
    public static String getDescriptionByRating(Context context, int overallRating) {
        // The single & evaluates both comparisons; on booleans it gives the same result as &&.
        if (overallRating >= 98 & overallRating <= 100) {
            return context.getString(R.string.review_text_98_100);
        } else if (overallRating >= 96 & overallRating <= 97) {
            return context.getString(R.string.review_text_96_97);
        } else if (overallRating >= 94 & overallRating <= 95) {
            return context.getString(R.string.review_text_94_95);
        } else if (overallRating == 93) {
            return context.getString(R.string.review_text_93);
        } else if (overallRating >= 91 & overallRating <= 92) {
            return context.getString(R.string.review_text_91_92);
        } else if (overallRating >= 86 & overallRating <= 90) {
            return context.getString(R.string.review_text_86_90);
        } else if (overallRating >= 80 & overallRating <= 85) {
            return context.getString(R.string.review_text_80_85);
        } else if (overallRating >= 70 & overallRating <= 79) {
            return context.getString(R.string.review_text_70_79);
        } else if (overallRating >= 60 & overallRating <= 69) {
            return context.getString(R.string.review_text_60_69);
        } else if (overallRating >= 50 & overallRating <= 59) {
            return context.getString(R.string.review_text_50_59);
        } else if (overallRating >= 0 & overallRating < 50) {
            return context.getString(R.string.review_text_below_50);
        } else if (overallRating < 0) {
            return context.getString(R.string.review_no_rating);
        }
        return null;
    }

    /**
     * Uses the same bands from 50 to 100, but the text is formatted with the rating itself. Any
     * other value returns null.
     */
    public static String getRangeByRating(Context context, int rating) {
        // Example: 93 gives range_text_93 formatted with 93, while 49, 101 and -1 all fall through
        // to null.
        if (rating >= 98 & rating <= 100) {
            return context.getString(R.string.range_text_98_100, rating);
        } else if (rating >= 96 & rating <= 97) {
            return context.getString(R.string.range_text_96_97, rating);
        } else if (rating >= 94 & rating <= 95) {
            return context.getString(R.string.range_text_94_95, rating);
        } else if (rating == 93) {
            return context.getString(R.string.range_text_93, rating);
        } else if (rating >= 91 & rating <= 92) {
            return context.getString(R.string.range_text_91_92, rating);
        } else if (rating >= 86 & rating <= 90) {
            return context.getString(R.string.range_text_86_90, rating);
        } else if (rating >= 80 & rating <= 85) {
            return context.getString(R.string.range_text_80_85, rating);
        } else if (rating >= 70 & rating <= 79) {
            return context.getString(R.string.range_text_70_79, rating);
        } else if (rating >= 60 & rating <= 69) {
            return context.getString(R.string.range_text_60_69, rating);
        } else if (rating >= 50 & rating <= 59) {
            return context.getString(R.string.range_text_50_59, rating);
        }
        return null;
    }
}
