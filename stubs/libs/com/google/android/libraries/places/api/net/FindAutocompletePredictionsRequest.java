/*
 * Stand-in for the Google Places SDK (not served by any registry): an autocomplete request,
 * built with the setters the app calls.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

/**
 * The typed text, the area to prefer and the session token.
 */
public final class FindAutocompletePredictionsRequest {

    private final String mQuery;
    private final RectangularBounds mLocationBias;
    /**
     * The token is stored, but unlike the SDK's request, which offers getSessionToken, this stub
     * has no getter for it.
     */
    private final AutocompleteSessionToken mSessionToken;

    private FindAutocompletePredictionsRequest(Builder builder) {
        mQuery = builder.mQuery;
        mLocationBias = builder.mLocationBias;
        mSessionToken = builder.mSessionToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    public RectangularBounds getLocationBias() {
        return mLocationBias;
    }

    public static final class Builder {

        private String mQuery;
        private RectangularBounds mLocationBias;
        private AutocompleteSessionToken mSessionToken;

        private Builder() {
        }

        public Builder setLocationBias(RectangularBounds locationBias) {
            mLocationBias = locationBias;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            mSessionToken = sessionToken;
            return this;
        }

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
