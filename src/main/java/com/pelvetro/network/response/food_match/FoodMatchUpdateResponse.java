/*
 * Update response that adds the food-match update payload, read from the "data" key, to the base
 * response's fields; toString prints only that payload.
 */
package com.pelvetro.network.response.food_match;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class FoodMatchUpdateResponse extends BaseResponseModelByApp {
    @JsonProperty("data")
    private FoodMatchUpdateData mFoodMatchUpdateData;

    public FoodMatchUpdateData getFoodMatchUpdateData() {
        return mFoodMatchUpdateData;
    }

    @Override
    public String toString() {
        return "FoodMatchUpdateResponse{" +
                "mFoodMatchUpdateData=" + mFoodMatchUpdateData +
                '}';
    }
}
