/*
 * Payload of a food-match update: a timestamp, a flag telling whether updates exist, and the
 * food-match lists under "food_match".
 */
package com.pelvetro.network.response.food_match;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FoodMatchUpdateData {
    private double timestamp;
    @JsonProperty("has_updates")
    private boolean hasUpdates;
    @JsonProperty("food_match")
    private FoodMatchItem mFoodMatchItem;

    public double getTimestamp() {
        return timestamp;
    }

    public boolean isHasUpdates() {
        return hasUpdates;
    }

    /**
     * Null when the JSON has no "food_match" key, so callers should check it before saving.
     */
    public FoodMatchItem getFoodMatchItem() {
        return mFoodMatchItem;
    }

    @Override
    public String toString() {
        return "FoodMatchUpdateData{" +
                "timestamp=" + timestamp +
                ", hasUpdates=" + hasUpdates +
                ", mFoodMatchItem=" + mFoodMatchItem +
                '}';
    }
}
