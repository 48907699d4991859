/*
 * Stand-in for the Google Places SDK (not served by any registry): the client the map screens
 * get from Places.createClient.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Place autocomplete and place fetch. Both answer with a Task.
 */
public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
