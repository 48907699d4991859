/*
 * Callbacks through which a details load hands over a place or ends progress.
 */
package com.pelvetro.fragment.restaurant_details;

import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;

public interface RestaurantDetailsListener {
    void onPlaceLoaded(PlaceByIdDetailResponseData placeDetail);

    void hideProgress();
}
