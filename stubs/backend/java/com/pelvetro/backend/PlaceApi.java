/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): places near a point
 * or found by text, place details, wine cards, wine-list photos, missing-wine reports and the places
 * that serve a wine.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Endpoints under /places, /place and /wines/{id}/places, and POST /wines/missing.
 */
final class PlaceApi {

    /** Radius of a text search that names a city. */
    private static final int CITY_RADIUS = 10000;
    /** Next-page tokens look like Google's opaque ones but carry the offset. */
    private static final String PAGE_TOKEN = "pt_";

    private final Store s;
    private final Views v;

    PlaceApi(Store store, Views views) {
        this.s = store;
        this.v = views;
    }

    void register(BackendServer b) {
        b.on("GET", "/places", this::nearest);
        b.on("GET", "/places/{id}", this::byId);
        b.on("GET", "/place/{place_id}/details", r -> Views.ok("data", v.placeDetails(s.place(r.path("place_id")))));
        b.on("GET", "/place/{place_id}/wines", this::wineCard);
        b.on("POST", "/place/{place_id}/wines", this::uploadWineListPhoto);
        b.on("PUT", "/places/{place_id}/winecard", this::emailWineCard);
        b.on("GET", "/wines/{wine_id}/places", this::placesWithWine);
        b.on("POST", "/wines/missing", this::missingWines);
    }

    private static boolean cuisineMatches(ObjectNode place, String cuisine) {
        if (cuisine == null || cuisine.trim().isEmpty()) return true;
        List<String> own = Json.strings(place.get("cuisines")).stream().map(Store::fold)
                .collect(Collectors.toList());
        for (String wanted : Store.fold(cuisine).split("[|,]")) {
            if (own.contains(wanted.trim())) return true;
        }
        return false;
    }

    private static double distanceTo(ObjectNode p, double[] from) {
        return from == null ? 0 : Store.distance(from[0], from[1], p.get("lat").asDouble(), p.get("lng").asDouble());
    }

    private void saveLocation(Req r, double[] location) {
        if (location != null && "1".equals(r.param("save_location"))) {
            r.me.lastLat = location[0];
            r.me.lastLng = location[1];
        }
    }

    /**
     * Places within radius of location, or found by query (name, address, cuisine; a city name
     * gives the city as a geo object first, then its places), filtered by cuisine ("a|b"), nearest
     * first, paged by limit and pagetoken.
     */
    private ObjectNode nearest(Req r) {
        double[] location = Store.latLng(r.param("location"));
        String query = r.param("query");
        String cuisine = r.param("cuisine");
        List<ObjectNode> items = new ArrayList<>();
        List<ObjectNode> found;
        if (query != null && !query.trim().isEmpty()) {
            JsonNode city = s.cityNamed(query);
            double[] center = city == null ? null : new double[]{city.get("lat").asDouble(), city.get("lng").asDouble()};
            found = s.places.values().stream()
                    .filter(p -> city != null ? distanceTo(p, center) <= CITY_RADIUS
                            : Store.matches(query, Json.text(p, "name"), Json.text(p, "formatted_address"),
                            p.path("cuisines").toString()))
                    .collect(Collectors.toList());
            if (city != null) {
                items.add(v.geoItem(city, location));
                if (location == null) location = center;
            }
        } else {
            if (location == null) throw Req.fail("MISSING_PARAMETER", "Missing parameter: location");
            double radius = r.intParam("radius", 1000);
            double[] from = location;
            found = s.places.values().stream().filter(p -> distanceTo(p, from) <= radius).collect(Collectors.toList());
        }
        saveLocation(r, Store.latLng(r.param("location")));
        double[] from = location;
        found = found.stream().filter(p -> cuisineMatches(p, cuisine))
                .sorted(Comparator.comparingDouble(p -> distanceTo(p, from))).collect(Collectors.toList());
        int offset = 0;
        String token = r.param("pagetoken");
        if (token != null && token.startsWith(PAGE_TOKEN)) {
            try {
                offset = Integer.parseInt(token.substring(PAGE_TOKEN.length()));
            } catch (NumberFormatException e) {
                throw Req.fail("INVALID_REQUEST", "Bad page token");
            }
        }
        int limit = r.limit(20);
        double[] distancesFrom = Store.latLng(r.param("location"));
        Store.page(found, offset, limit).forEach(p -> items.add(v.placeItem(p, distancesFrom, null)));
        return Views.ok("data", items, "next_page", offset + limit < found.size() ? PAGE_TOKEN + (offset + limit) : null,
                "google_api_status", items.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    /** The place first, then the places within nearby_radius of it. */
    private ObjectNode byId(Req r) {
        ObjectNode place = s.place(r.path("id"));
        double[] here = {place.get("lat").asDouble(), place.get("lng").asDouble()};
        double[] from = Store.latLng(r.param("location"));
        List<ObjectNode> items = new ArrayList<>();
        items.add(v.placeItem(place, from, null));
        int radius = r.intParam("nearby_radius", 0);
        if (radius > 0) {
            s.places.values().stream().filter(p -> p != place && distanceTo(p, here) <= radius)
                    .sorted(Comparator.comparingDouble(p -> distanceTo(p, here)))
                    .forEach(p -> items.add(v.placeItem(p, from, null)));
        }
        return Views.ok("data", items, "google_api_status", "OK");
    }

    /** The wines of the place's card with the place's prices, and their counters. */
    private ObjectNode wineCard(Req r) {
        ObjectNode place = s.place(r.path("place_id"));
        List<ObjectNode> wines = new ArrayList<>();
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode row : Views.card(place)) {
            ObjectNode w = s.wines.get(row.get("wine_id").asLong());
            if (w == null) continue;
            wines.add(w);
            items.add(v.wine(w, row));
        }
        return Views.ok("counters", Views.counters(wines), "data", items);
    }

    /** One photo of the wine list per call; start_processing=1 on the last marks it processing. */
    private ObjectNode uploadWineListPhoto(Req r) {
        ObjectNode place = s.place(r.path("place_id"));
        Req.Part image = r.files.get("image");
        if (image == null || image.data.length == 0) throw Req.fail("MISSING_PARAMETER", "No image sent");
        s.placePhotos.computeIfAbsent(Json.text(place, "gplace_id"), k -> new ArrayList<>()).add(s.storePhoto(image));
        if ("1".equals(r.param("start_processing"))) place.put("processing", true);
        return Views.ok("message", "Photo received");
    }

    /** Asks for the place's wine list by e-mail (recorded as "winecard_email"). */
    private ObjectNode emailWineCard(Req r) {
        ObjectNode place = s.place(r.path("place_id"));
        String email = r.required("email");
        if (!email.contains("@")) throw Req.fail("BAD_EMAIL", "Please enter a valid e-mail address");
        s.record("winecard_email", Json.obj("user_id", r.me.id, "gplace_id", Json.text(place, "gplace_id"),
                "email", email, "timestamp", Store.now()));
        return Views.ok("message", "The wine list will be sent to " + email);
    }

    /**
     * Places whose card has the wine, around location or around what query names (a city or a
     * place), within radius when given, nearest first. location is where the search was centred.
     */
    private ObjectNode placesWithWine(Req r) {
        long wineId = s.wine(r.pathLong("wine_id")).get("wine_id").asLong();
        double[] center = Store.latLng(r.param("location"));
        String query = r.param("query");
        String fullName = null;
        if (center == null && query != null) {
            JsonNode city = s.cityNamed(query);
            if (city != null) {
                center = new double[]{city.get("lat").asDouble(), city.get("lng").asDouble()};
            } else {
                for (ObjectNode p : s.places.values()) {
                    if (Store.matches(query, Json.text(p, "name"), Json.text(p, "formatted_address"))) {
                        center = new double[]{p.get("lat").asDouble(), p.get("lng").asDouble()};
                        fullName = Json.text(p, "formatted_address");
                        break;
                    }
                }
            }
        }
        if (center == null && r.me.lastLat != null) center = new double[]{r.me.lastLat, r.me.lastLng};
        if (center == null) {
            return Views.ok("data", List.of(), "location", Json.obj("validate_location", false));
        }
        saveLocation(r, Store.latLng(r.param("location")));
        JsonNode city = s.nearestCity(center[0], center[1]);
        int radius = r.intParam("radius", -1);
        double[] from = center;
        List<ObjectNode> found = s.places.values().stream()
                .filter(p -> priceOf(p, wineId) != null && (radius < 0 || distanceTo(p, from) <= radius))
                .sorted(Comparator.comparingDouble(p -> distanceTo(p, from))).collect(Collectors.toList());
        List<ObjectNode> items = Store.page(found, r.offset(), r.limit(10)).stream()
                .map(p -> v.placeItem(p, from, priceOf(p, wineId))).collect(Collectors.toList());
        return Views.ok("location_name", city == null ? null : city.get("name").asText(), "data", items,
                "full_geo_name", fullName != null ? fullName
                        : city == null ? null : city.get("name").asText() + ", " + city.get("country").asText(),
                "location", Json.obj("latitude", center[0], "longitude", center[1], "validate_location", true));
    }

    private static Integer priceOf(ObjectNode place, long wineId) {
        for (JsonNode row : Views.card(place)) {
            if (row.get("wine_id").asLong() == wineId) return row.get("price").asInt();
        }
        return null;
    }

    /** missing_wines = {"gplace_id": s, "wine_ids": [s]} (recorded as "missing_wine"). */
    private ObjectNode missingWines(Req r) {
        JsonNode report = Json.parse(r.required("missing_wines"));
        if (report == null || !report.isObject()) throw Req.fail("BAD_PARAMETER", "Unreadable report");
        ObjectNode place = s.place(Json.text(report, "gplace_id"));
        List<Long> ids = new ArrayList<>();
        for (String id : Json.strings(report.get("wine_ids"))) {
            try {
                ids.add(s.wine(Long.parseLong(id.trim())).get("wine_id").asLong());
            } catch (NumberFormatException e) {
                throw Req.fail("BAD_PARAMETER", "Not a wine id: " + id);
            }
        }
        if (ids.isEmpty()) throw Req.fail("MISSING_PARAMETER", "No wine reported");
        s.record("missing_wine", Json.obj("user_id", r.me.id, "gplace_id", Json.text(place, "gplace_id"),
                "wine_ids", ids, "timestamp", Store.now()));
        ObjectNode answer = Views.ok("message", "Thank you, we will check the wine list");
        answer.put("mysql_error_code", "0");
        return answer;
    }
}
