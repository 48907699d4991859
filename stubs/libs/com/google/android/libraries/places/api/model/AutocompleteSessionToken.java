/*
 * Stand-in for the Google Places SDK (not served by any registry): the session token an
 * autocomplete request carries.
 */
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/**
 * Groups the autocomplete queries of one search. Each token is new and unique.
 */
public final class AutocompleteSessionToken {

    private final String mToken;

    private AutocompleteSessionToken(String token) {
        mToken = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return mToken;
    }
}
