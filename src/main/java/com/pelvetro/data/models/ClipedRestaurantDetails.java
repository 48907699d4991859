/*
 * Holds five strings that callers fill one by one through the setters after the no-argument
 * constructor. Any field left unset stays null. The class only stores and returns the texts and
 * never checks or formats them.
 */
package com.pelvetro.data.models;

/**
 * Texts of a restaurant summary that CopyToClipBoardDialog joins into the copied text.
 */
public class ClipedRestaurantDetails {

    private String restaurantName;
    private String restaurantAddress;
    /**
     * Both ratings are kept as text, so this class does no number formatting.
     */
    private String restaurantRating;
    private String wineRating;
    private String restaurantGmapUrl;

    /**
     * No fields are set here; each getter returns null until its setter has run.
     */
    public ClipedRestaurantDetails() {
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public String getRestaurantRating() {
        return restaurantRating;
    }

    public void setRestaurantRating(String restaurantRating) {
        this.restaurantRating = restaurantRating;
    }

    public String getWineRating() {
        return wineRating;
    }

    public void setWineRating(String wineRating) {
        this.wineRating = wineRating;
    }

    public String getRestaurantGmapUrl() {
        return restaurantGmapUrl;
    }

    public void setRestaurantGmapUrl(String restaurantGmapUrl) {
        this.restaurantGmapUrl = restaurantGmapUrl;
    }
}
