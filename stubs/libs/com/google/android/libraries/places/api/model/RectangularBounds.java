/*
 * Stand-in for the Google Places SDK (not served by any registry): the rectangle an autocomplete
 * request is biased to.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A latitude/longitude rectangle. As a location bias it only orders the predictions: places
 * inside come first, places outside still come.
 */
public final class RectangularBounds {

    private final LatLngBounds mBounds;

    private RectangularBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new RectangularBounds(bounds);
    }

    public LatLng getSouthwest() {
        return mBounds.southwest;
    }

    public LatLng getNortheast() {
        return mBounds.northeast;
    }
}
