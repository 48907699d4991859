/*
 * Stand-in for the Google Places SDK (not served by any registry): one autocomplete answer.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * A place that matches the typed text: its id and its full text ("name, address"), with the part
 * that matched.
 */
public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;
    private final int mMatchStart;
    private final int mMatchLength;

    private AutocompletePrediction(String placeId, String fullText, int matchStart,
                                   int matchLength) {
        mPlaceId = placeId;
        mFullText = fullText;
        mMatchStart = matchStart;
        mMatchLength = matchLength;
    }

    /**
     * @param matchStart  where the typed text occurs in fullText, or -1
     * @param matchLength length of the typed text
     */
    public static AutocompletePrediction newInstance(String placeId, String fullText,
                                                     int matchStart, int matchLength) {
        return new AutocompletePrediction(placeId, fullText, matchStart, matchLength);
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * @param matchStyle style given to the matched part, or null for plain text
     */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(mFullText);
        if (matchStyle != null && mMatchStart >= 0) {
            text.setSpan(CharacterStyle.wrap(matchStyle), mMatchStart,
                    mMatchStart + mMatchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public String toString() {
        return mPlaceId + ": " + mFullText;
    }
}
