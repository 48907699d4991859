package com.pelvetro.fragment.restaurant_details;

import com.pelvetro.network.response.SearchWineResponse;

/**
 * Callbacks for when wine counters fail to load and when they have loaded.
 */
public interface WineCountersListener {
    void onWineCountersLoadFailed();

    void onWineCountersLoaded(SearchWineResponse.WineCounters wineCounters);
}
