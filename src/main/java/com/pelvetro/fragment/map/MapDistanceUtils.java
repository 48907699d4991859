/*
 * Computes a search radius from the visible map: the distance in meters from the center of the
 * visible bounds to the point on the west edge at the center latitude, which is half the visible
 * width.
 */
package com.pelvetro.fragment.map;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.VisibleRegion;

public class MapDistanceUtils {

    /**
     * Distance in meters from the center of the visible region to its left edge.
     */
    public static float getHalfWidthMeters(Context context, GoogleMap map) {
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();

        double left = visibleRegion.latLngBounds.southwest.longitude;
        double top = visibleRegion.latLngBounds.northeast.latitude;
        double right = visibleRegion.latLngBounds.northeast.longitude;
        double bottom = visibleRegion.latLngBounds.southwest.latitude;

        Location leftTopLocation = new Location("");
        Location middleLocation = new Location("center");
        middleLocation.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
        middleLocation.setLongitude(visibleRegion.latLngBounds.getCenter().longitude);

        // Pairing the west longitude with the center latitude keeps the measurement horizontal, so
        // distanceTo gives half the width along the middle row rather than the distance to a
        // corner.
        leftTopLocation.setLongitude(visibleRegion.latLngBounds.southwest.longitude);
        leftTopLocation.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);

        return middleLocation.distanceTo(leftTopLocation);
    }
}
