/*
 * Callback passing a clicked view with its wine's type, subtype, vintage, price scale, rating
 * match, id, title and thumbnail.
 */
package com.pelvetro.fragment.restaurant_details;

import android.view.View;

public interface CustomClickListener {
    void customOnClick(View view, String wineType, String wineSubType, String wineVintage, String priceScale, String ratingMatch,
                       long wineId, String title, String thumb);
}
