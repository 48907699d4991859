/*
 * Stand-in for the Google Places SDK (not served by any registry): Places.initialize and
 * Places.createClient. The client answers autocomplete and place fetches from the same small place
 * list the backend stand-in serves, the class-path resource /backend/places.json (an array of
 * places with "gplace_id", "name", "vicinity", "formatted_address", "lat", "lng"; comments
 * allowed).
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Entry point of the Places SDK: initialize once with the API key, then create clients.
 */
public final class Places {

    private static final String TAG = "Places";
    private static final String PLACES_RESOURCE = "/backend/places.json";

    /**
     * The key is only checked for presence, here and in createClient; unlike the SDK, which sends
     * it with its requests to Google's servers, this stub never uses it otherwise.
     */
    private static String sApiKey;
    private static List<PlaceRecord> sPlaces;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("Places must be initialized with an API key");
        }
        sApiKey = apiKey;
    }

    /**
     * @throws IllegalStateException before {@link #initialize(Context, String)}
     */
    public static synchronized PlacesClient createClient(Context context) {
        if (sApiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
        if (sPlaces == null) {
            // The list is read only once and shared by every client, unlike the SDK's clients,
            // which ask Google's servers; a missing or unreadable resource leaves it empty rather
            // than null, so it is not read again and every search finds nothing while every fetch
            // fails.
            sPlaces = readPlaces();
        }
        return new LocalPlacesClient(sPlaces);
    }

    private static List<PlaceRecord> readPlaces() {
        List<PlaceRecord> places = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream(PLACES_RESOURCE)) {
            if (in == null) {
                Log.w(TAG, PLACES_RESOURCE + " is not on the class path: no places to answer with");
                return places;
            }
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
            JsonNode root = mapper.readTree(in);
            JsonNode list = root.isArray() ? root : root.path("places");
            for (JsonNode node : list) {
                String address = node.path("formatted_address").asText(null);
                if (address == null) {
                    address = node.path("vicinity").asText(null);
                }
                places.add(new PlaceRecord(node.path("gplace_id").asText(null),
                        node.path("name").asText(""), address,
                        new LatLng(node.path("lat").asDouble(), node.path("lng").asDouble())));
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not read " + PLACES_RESOURCE, e);
        }
        return places;
    }

    /**
     * One place of the list.
     */
    private static final class PlaceRecord {

        final String mId;
        final String mName;
        final String mAddress;
        final LatLng mLatLng;

        PlaceRecord(String id, String name, String address, LatLng latLng) {
            mId = id;
            mName = name;
            mAddress = address;
            mLatLng = latLng;
        }

        String getFullText() {
            return mAddress == null || mAddress.isEmpty() ? mName : mName + ", " + mAddress;
        }
    }

    /**
     * Answers from the place list. The tasks it returns are already complete.
     */
    private static final class LocalPlacesClient implements PlacesClient {

        private final List<PlaceRecord> mPlaces;

        LocalPlacesClient(List<PlaceRecord> places) {
            mPlaces = places;
        }

        /**
         * Places whose name or address contains the query (ignoring case), those inside the
         * location bias first, each group in list order. An empty query matches nothing.
         */
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                FindAutocompletePredictionsRequest request) {
            String query = request.getQuery() == null ? "" : request.getQuery().trim();
            List<AutocompletePrediction> inside = new ArrayList<>();
            List<AutocompletePrediction> outside = new ArrayList<>();
            if (!query.isEmpty()) {
                String needle = query.toLowerCase(Locale.ROOT);
                LatLngBounds bounds = getBounds(request.getLocationBias());
                for (PlaceRecord place : mPlaces) {
                    String fullText = place.getFullText();
                    // Matching is a plain case-insensitive substring test on "name, address",
                    // unlike the SDK, whose predictions come from Google's servers; for example
                    // "cafe" in "Blue Cafe, Main St" starts at 5.
                    int start = fullText.toLowerCase(Locale.ROOT).indexOf(needle);
                    if (start < 0) {
                        continue;
                    }
                    AutocompletePrediction prediction = AutocompletePrediction.newInstance(
                            place.mId, fullText, start, needle.length());
                    if (bounds == null || bounds.contains(place.mLatLng)) {
                        inside.add(prediction);
                    } else {
                        outside.add(prediction);
                    }
                }
            }
            inside.addAll(outside);
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(inside));
        }

        private static LatLngBounds getBounds(RectangularBounds bias) {
            if (bias == null) {
                return null;
            }
            return new LatLngBounds(bias.getSouthwest(), bias.getNortheast());
        }

        /**
         * The place with the given id, with the asked fields; an unknown id fails with an
         * ApiException.
         */
        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (PlaceRecord place : mPlaces) {
                if (place.mId != null && place.mId.equals(request.getPlaceId())) {
                    List<Place.Field> fields = request.getPlaceFields();
                    // Only ID and NAME can be filled here; the record's address and coordinates
                    // are never returned, whatever fields are asked for.
                    Place result = Place.newInstance(
                            fields.contains(Place.Field.ID) ? place.mId : null,
                            fields.contains(Place.Field.NAME) ? place.mName : null);
                    return Tasks.forResult(FetchPlaceResponse.newInstance(result));
                }
            }
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                    "Place not found: " + request.getPlaceId())));
        }
    }
}
