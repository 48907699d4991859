/*
 * A mutable holder that ties a Google Maps Marker to data about a restaurant or place: name,
 * distance, rating and review figures, currency and wine count. Every setter stores its argument
 * as given, with no check, so null strings and negative numbers pass through. Unset fields keep
 * Java defaults (null, 0, false). toString prints every field.
 */
package com.pelvetro.util;

import com.google.android.gms.maps.model.Marker;

public class WineMarker {
    /**
     * Held by reference; this object never adds the marker to a map or removes it.
     */
    private Marker marker;
    private String markerId;
    private String restaurantName;
    /**
     * Stored as given; this class fixes no unit for it.
     */
    private long distance;
    private boolean isInOurBase;
    private String placeId;
    private boolean isGeoObject;

    /**
     * A rating or count never set reads as 0, the same as a real zero, so a reader cannot tell the
     * two apart.
     */
    private int wineRating;
    private int reviewsCount;
    private int reviewsRating;
    private String restaurantCurrency;
    private int wineCount;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public boolean isInOurBase() {
        return isInOurBase;
    }

    public void setInOurBase(boolean inOurBase) {
        isInOurBase = inOurBase;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public boolean isGeoObject() {
        return isGeoObject;
    }

    public void setGeoObject(boolean geoObject) {
        isGeoObject = geoObject;
    }

    public int getWineRating() {
        return wineRating;
    }

    public void setWineRating(int wineRating) {
        this.wineRating = wineRating;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public int getReviewsRating() {
        return reviewsRating;
    }

    public void setReviewsRating(int reviewsRating) {
        this.reviewsRating = reviewsRating;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    /**
     * String fields are wrapped in single quotes even when null, so an unset markerId prints as
     * markerId='null'. The marker appears through its own toString.
     */
    @Override
    public String toString() {
        return "WineMarker{" +
                "marker=" + marker +
                ", markerId='" + markerId + '\'' +
                ", restaurantName='" + restaurantName + '\'' +
                ", distance=" + distance +
                ", isInOurBase=" + isInOurBase +
                ", placeId='" + placeId + '\'' +
                ", isGeoObject=" + isGeoObject +
                ", wineRating=" + wineRating +
                ", reviewsCount=" + reviewsCount +
                ", reviewsRating=" + reviewsRating +
                ", restaurantCurrency='" + restaurantCurrency + '\'' +
                ", wineCount=" + wineCount +
                '}';
    }

    /**
     * Currency is kept as a plain string, with no format checked here.
     */
    public String getRestaurantCurrency() {
        return restaurantCurrency;
    }

    public void setRestaurantCurrency(String restaurantCurrency) {
        this.restaurantCurrency = restaurantCurrency;
    }

    /**
     * Like the other counts, reads 0 until set.
     */
    public int getWineCount() {
        return wineCount;
    }

    public void setWineCount(int wineCount) {
        this.wineCount = wineCount;
    }
}
