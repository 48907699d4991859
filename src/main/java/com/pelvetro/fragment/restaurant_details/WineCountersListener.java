package com.pelvetro.fragment.restaurant_details;

import com.pelvetro.network.response.SearchWineResponse;

/**
 * Callbacks for when wine counters are requested and when they have loaded.
 */
public interface WineCountersListener {
    void onWineCountersRequested();

    void onWineCountersLoaded(SearchWineResponse.WineCounters wineCounters);
}
