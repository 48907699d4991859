/*
 * Callbacks to apply or reset search, filter and sort choices for the wine list, and to set the
 * currently open position.
 */
package com.pelvetro.data.models.my_wines.filter;

import android.os.Bundle;

public interface WineFilterListener {
    void applySearch(String key);
    void resetSearch();
    void applyFilter(Bundle bundle, String geoObject);
    void resetFilter();
    void applySortedState(String key);
    void resetSortedState();
    void setOpenCurrentPosition(int position);
}
