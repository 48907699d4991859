/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): wines, reviews (tasting
 * notes), cellar, wish list, My Wines with recommendations, wine creation parameters and food match.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Endpoints under /wines, /wine, /user/wines/cellar, /cellar, /users/wine/wishlist, /wish,
 * /users/{id}/wines and /food_match.
 */
final class WineApi {

    private final Store s;
    private final Views v;

    WineApi(Store store, Views views) {
        this.s = store;
        this.v = views;
    }

    void register(BackendServer b) {
        b.on("GET", "/wines", this::search);
        b.on("GET", "/wines/{wine_id}", r -> Views.ok("data", v.wine(s.wine(r.pathLong("wine_id")), null)));
        b.on("GET", "/wines/{wine_id}/reviews", this::reviews);
        b.on("POST", "/wines/reviews", this::addReviews);
        b.on("POST", "/wines/reviews/bulk", this::bulkReviews);
        b.on("PUT", "/wine/reviews/{review_id}", this::editReview);
        b.on("POST", "/wine", this::createWine);
        b.on("GET", "/wine/params", this::params);
        b.on("POST", "/user/wines/cellar", this::addToCellar);
        b.on("PUT", "/user/wines/cellar/{cellar_id}", this::editCellar);
        b.on("DELETE", "/user/wines/cellar/{cellar_id}", this::removeCellar);
        b.on("GET", "/cellar/{cellar_id}", this::cellarEntry);
        b.on("POST", "/users/wine/wishlist", this::addToWish);
        b.on("DELETE", "/wish/{wish_id}", this::removeWish);
        b.on("GET", "/users/{user_id}/wines", this::myWines);
        b.on("DELETE", "/users/wines/seen_recommendations", r -> {
            r.me.newRecommendations = false;
            return Views.ok();
        });
        b.on("GET", "/food_match", this::foodMatch);
    }

    // ---- wines ----

    /** Every word of "search" must match name, producer, grapes, place of origin or year. */
    private ObjectNode search(Req r) {
        String query = r.param("search");
        List<ObjectNode> found = s.wines.values().stream()
                .filter(w -> Store.matches(query, Json.text(w, "wine_name"), Json.text(w, "wine_producer_name"),
                        w.path("grapes").toString(), Json.text(w, "country_name"), Json.text(w, "region_name"),
                        Json.text(w, "area_name"), Json.text(w, "wine_type_name"), w.path("wine_year").asText()))
                .sorted(Comparator.comparing((ObjectNode w) -> Json.text(w, "wine_name").toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
        return Views.ok("counters", Views.counters(found), "data", Store.page(found, r.offset(), r.limit(20))
                .stream().map(w -> v.wine(w, null)).collect(Collectors.toList()));
    }

    /** type=pro (the seeded professional reviews) or type=user (tasting notes). */
    private ObjectNode reviews(Req r) {
        ObjectNode wine = s.wine(r.pathLong("wine_id"));
        List<ObjectNode> all = new ArrayList<>();
        if ("pro".equals(r.param("type"))) {
            wine.path("pro_reviews").forEach(p -> all.add(Views.proReview(p)));
        } else {
            s.reviewsOfWine(wine.get("wine_id").asLong()).forEach(rv -> all.add(v.userReview(rv)));
        }
        return Views.ok("wine_info", v.wine(wine, null), "data", Store.page(all, r.offset(), r.limit(5)));
    }

    // ---- tasting notes ----

    private static void checkRating(int rating) {
        if (rating < 50 || rating > 100) throw Req.fail("BAD_RATING", "The rating must be between 50 and 100");
    }

    /** A tasting note is a review plus its wall post, tagged to the friends it is shared with. */
    private Store.Review writeNote(Store.User me, long wineId, int rating, String comment, List<Long> share) {
        s.wine(wineId);
        checkRating(rating);
        WallApi.checkText(comment);
        for (long id : share) {
            if (!me.friends.contains(id)) throw Req.fail("NOT_FRIEND", "You can share only with your friends");
        }
        Store.Post p = new Store.Post();
        p.id = s.nextId("post");
        p.userId = me.id;
        p.content = comment == null ? "" : comment;
        p.wineId = wineId;
        p.ts = Store.now();
        s.posts.put(p.id, p);
        Store.Review review = s.addReview(me, p, rating, comment);
        s.tag(p, share);
        s.announce(p);
        return review;
    }

    /**
     * The multipart text part "reviews" holds a JSON array of {wine_id, comment, rating} (a raw
     * JSON array body is taken too); share = "id1,id2".
     */
    private ObjectNode addReviews(Req r) {
        JsonNode list = r.param("reviews") == null && r.json != null ? r.json : Json.parse(r.required("reviews"));
        if (list == null || !(list.isArray() || list.isObject())) throw Req.fail("BAD_PARAMETER", "Unreadable reviews");
        List<JsonNode> items = new ArrayList<>();
        if (list.isArray()) list.forEach(items::add);
        else items.add(list);
        if (items.isEmpty()) throw Req.fail("MISSING_PARAMETER", "No review sent");
        for (JsonNode item : items) {
            s.wine(item.path("wine_id").asLong());
            checkRating(item.path("rating").asInt());
        }
        List<Long> share = WallApi.ids(r.param("share"));
        for (JsonNode item : items) {
            writeNote(r.me, item.get("wine_id").asLong(), item.get("rating").asInt(), Json.text(item, "comment"), share);
        }
        return Views.ok("message", "Tasting note saved", "badge", s.newBadge(r.me, "reviews"));
    }

    /** wine_id, comment and rating in the query. */
    private ObjectNode editReview(Req r) {
        Store.Review review = s.reviews.get(r.pathLong("review_id"));
        if (review == null || review.userId != r.me.id) throw Req.fail("NOT_FOUND", "Review not found");
        if (r.param("wine_id") != null && r.longParam("wine_id", 0) != review.wineId) {
            throw Req.fail("BAD_PARAMETER", "The review is about another wine");
        }
        int rating = r.intParam("rating", review.rating);
        checkRating(rating);
        String comment = r.param("comment", review.comment);
        WallApi.checkText(comment);
        review.rating = rating;
        review.comment = comment;
        Store.Post p = s.posts.get(review.postId);
        if (p != null) p.content = comment == null ? "" : comment;
        return Views.ok("message", "Tasting note updated");
    }

    /** Asks to import the reviews kept under an e-mail address (recorded as "bulk_reviews"). */
    private ObjectNode bulkReviews(Req r) {
        String email = r.required("email");
        if (!email.contains("@")) throw Req.fail("BAD_EMAIL", "Please enter a valid e-mail address");
        s.record("bulk_reviews", Json.obj("user_id", r.me.id, "email", email, "timestamp", Store.now()));
        return Views.ok("message", "We will load the reviews from " + email);
    }

    // ---- wine creation ----

    /** grapes come as "['Merlot', 'Syrah']" and share 100% evenly. */
    private ObjectNode createWine(Req r) {
        String name = r.required("wine_name");
        int year = r.intParam("wine_year", 0);
        String type = r.param("wine_type_name");
        type = type == null ? null : type.trim().toLowerCase(Locale.ROOT);
        for (ObjectNode w : s.wines.values()) {
            if (name.equalsIgnoreCase(Json.text(w, "wine_name")) && year == w.path("wine_year").asInt()) {
                throw Req.fail("WINE_EXISTS", "This wine is already known", 1062);
            }
        }
        List<String> grapes = new ArrayList<>();
        String raw = r.param("grapes", "").replaceAll("^\\s*\\[|]\\s*$", "");
        for (String g : raw.split(",")) {
            String grape = g.trim().replaceAll("^'|'$", "").trim();
            if (!grape.isEmpty()) grapes.add(grape);
        }
        List<List<Object>> shares = new ArrayList<>();
        for (int i = 0; i < grapes.size(); i++) {
            int pct = 100 / grapes.size() + (i == 0 ? 100 % grapes.size() : 0);
            shares.add(List.of(grapes.get(i), pct));
        }
        long id = s.nextId("wine");
        s.wines.put(id, Json.obj("wine_id", id, "wine_name", name, "wine_year", year, "wine_type_name", type,
                "wine_subtype_name", r.param("wine_subtype_name"), "grapes", shares,
                "country_name", r.param("country_name"), "region_name", r.param("region_name"),
                "area_name", r.param("area_name"), "created_by", r.me.id));
        return Views.ok("data", Json.obj("wine_id", id));
    }

    /** Wine types, grapes and country/region/area of the seed lists and of every known wine. */
    private ObjectNode wineParams() {
        Set<String> types = new LinkedHashSet<>(Json.strings(s.wineParams.get("wine_types")));
        Set<String> grapes = new TreeSet<>(Json.strings(s.wineParams.get("grapes")));
        Map<String, Map<String, Set<String>>> locations = new TreeMap<>();
        s.wineParams.get("locations").fields().forEachRemaining(c -> c.getValue().fields().forEachRemaining(reg ->
                locations.computeIfAbsent(c.getKey(), k -> new TreeMap<>())
                        .computeIfAbsent(reg.getKey(), k -> new TreeSet<>()).addAll(Json.strings(reg.getValue()))));
        for (ObjectNode w : s.wines.values()) {
            if (w.hasNonNull("wine_type_name")) types.add(Json.text(w, "wine_type_name"));
            w.path("grapes").forEach(g -> grapes.add(g.get(0).asText()));
            String country = Json.text(w, "country_name");
            String region = Json.text(w, "region_name");
            if (country == null) continue;
            Map<String, Set<String>> regions = locations.computeIfAbsent(country, k -> new TreeMap<>());
            if (region == null) continue;
            Set<String> areas = regions.computeIfAbsent(region, k -> new TreeSet<>());
            if (w.hasNonNull("area_name")) areas.add(Json.text(w, "area_name"));
        }
        return Json.obj("wine_types", types, "grapes", grapes, "locations", locations);
    }

    /** The lists with their hash; has_updates false when the client sends the current hash. */
    private ObjectNode params(Req r) {
        ObjectNode params = wineParams();
        String hash = Store.digest("SHA-1", params.toString());
        boolean updates = !hash.equals(r.param("hash"));
        return Views.ok("hash", hash, "has_updates", updates, "data", updates ? params : null);
    }

    // ---- cellar and wish list ----

    private static Integer paid(Req r) {
        String paid = r.param("paid");
        if (paid == null || paid.trim().isEmpty()) return null;
        try {
            return (int) Math.round(Double.parseDouble(paid.trim().replace(',', '.')));
        } catch (NumberFormatException e) {
            throw Req.fail("BAD_PARAMETER", "The price is not a number");
        }
    }

    private static void checkCellar(Store.Cellar c) {
        if (c.bottles < 0) throw Req.fail("BAD_PARAMETER", "The number of bottles can't be negative");
        if (c.yearFrom != 0 && c.yearTo != 0 && c.yearFrom > c.yearTo) {
            throw Req.fail("BAD_PARAMETER", "The drinking window ends before it starts");
        }
    }

    /** A rating also writes a tasting note (shared with "share"). */
    private ObjectNode addToCellar(Req r) {
        Store.Cellar c = new Store.Cellar();
        c.userId = r.me.id;
        c.wineId = s.wine(r.longParam("wine_id", 0)).get("wine_id").asLong();
        c.paid = paid(r);
        c.bottles = r.intParam("bottles", 1);
        c.yearFrom = r.intParam("year_from", 0);
        c.yearTo = r.intParam("year_to", 0);
        c.comment = r.param("comment");
        c.rating = r.intParam("rating", 0);
        c.ts = Store.now();
        checkCellar(c);
        if (c.rating != 0) {
            writeNote(r.me, c.wineId, c.rating, c.comment, WallApi.ids(r.param("share")));
        }
        c.id = s.nextId("cellar");
        s.cellar.put(c.id, c);
        ObjectNode badge = s.newBadge(r.me, "cellar");
        ObjectNode reviewBadge = c.rating != 0 ? s.newBadge(r.me, "reviews") : null;
        return Views.ok("data", Json.obj("cell_id", c.id), "badge", reviewBadge != null ? reviewBadge : badge);
    }

    private Store.Cellar ownCellar(Req r) {
        Store.Cellar c = s.cellar.get(r.pathLong("cellar_id"));
        if (c == null || c.userId != r.me.id) throw Req.fail("NOT_FOUND", "Cellar entry not found");
        return c;
    }

    /** Every field in the query. */
    private ObjectNode editCellar(Req r) {
        Store.Cellar c = ownCellar(r);
        if (r.param("wine_id") != null) c.wineId = s.wine(r.longParam("wine_id", 0)).get("wine_id").asLong();
        if (r.param("paid") != null) c.paid = paid(r);
        c.bottles = r.intParam("bottles", c.bottles);
        c.yearFrom = r.intParam("year_from", c.yearFrom);
        c.yearTo = r.intParam("year_to", c.yearTo);
        c.comment = r.param("comment", c.comment);
        int rating = r.intParam("rating", c.rating);
        if (rating != 0) checkRating(rating);
        c.rating = rating;
        checkCellar(c);
        return Views.ok("data", Json.obj("updated", true, "deleted", false));
    }

    private ObjectNode removeCellar(Req r) {
        s.cellar.remove(ownCellar(r).id);
        return Views.ok("data", Json.obj("updated", false, "deleted", true));
    }

    /** A cellar entry with its owner's tasting notes of that wine. */
    private ObjectNode cellarEntry(Req r) {
        Store.Cellar c = s.cellar.get(r.pathLong("cellar_id"));
        if (c == null || (c.userId != r.me.id && !r.me.friends.contains(c.userId))) {
            throw Req.fail("NOT_FOUND", "Cellar entry not found");
        }
        List<ObjectNode> notes = s.reviewsOfWine(c.wineId).stream().filter(rv -> rv.userId == c.userId)
                .map(rv -> v.tastingNote(rv, null, r.me)).collect(Collectors.toList());
        return Views.ok("data", v.cellar(c), "my_reviews", Store.page(notes, r.offset(), r.limit(20)));
    }

    /** Adding a wine twice answers the existing entry. */
    private ObjectNode addToWish(Req r) {
        long wineId = s.wine(r.longParam("wine_id", 0)).get("wine_id").asLong();
        Store.Wish w = s.wishes.values().stream().filter(x -> x.userId == r.me.id && x.wineId == wineId)
                .findFirst().orElse(null);
        if (w == null) {
            w = new Store.Wish();
            w.id = s.nextId("wish");
            w.userId = r.me.id;
            w.wineId = wineId;
            w.ts = Store.now();
            s.wishes.put(w.id, w);
        }
        return Views.ok("data", Json.obj("wish_id", w.id));
    }

    private ObjectNode removeWish(Req r) {
        Store.Wish w = s.wishes.get(r.pathLong("wish_id"));
        if (w == null || w.userId != r.me.id) throw Req.fail("NOT_FOUND", "Wish list entry not found");
        s.wishes.remove(w.id);
        return Views.ok("data", Json.obj("deleted", true));
    }

    /**
     * Tasting notes; for one's own list also the cellar, the wish list and the recommendations
     * (friends' tasting notes shared with or tagged to the user).
     */
    private ObjectNode myWines(Req r) {
        Store.User owner = s.user(r.pathLong("user_id"));
        boolean mine = owner.id == r.me.id;
        int limit = r.limit(1000);
        List<ObjectNode> notes = s.reviews.values().stream().filter(rv -> rv.userId == owner.id)
                .sorted(Comparator.comparingLong((Store.Review rv) -> rv.ts).reversed()).limit(limit)
                .map(rv -> v.tastingNote(rv, null, r.me)).collect(Collectors.toList());
        List<ObjectNode> cellar = new ArrayList<>();
        List<ObjectNode> wishes = new ArrayList<>();
        List<ObjectNode> recommendations = new ArrayList<>();
        if (mine) {
            s.cellar.values().stream().filter(c -> c.userId == owner.id)
                    .sorted(Comparator.comparingLong((Store.Cellar c) -> c.ts).reversed()).limit(limit)
                    .forEach(c -> cellar.add(v.cellar(c)));
            s.wishes.values().stream().filter(w -> w.userId == owner.id)
                    .sorted(Comparator.comparingLong((Store.Wish w) -> w.ts).reversed()).limit(limit)
                    .forEach(w -> wishes.add(v.wish(w)));
            s.sharings.values().stream().filter(sh -> sh.toUser == owner.id)
                    .sorted(Comparator.comparingLong((Store.Sharing sh) -> sh.ts).reversed())
                    .forEach(sh -> {
                        Store.Post p = s.posts.get(sh.postId);
                        Store.Review rv = p == null ? null : s.reviews.get(p.reviewId);
                        if (rv != null && recommendations.size() < limit) recommendations.add(v.tastingNote(rv, sh, r.me));
                    });
        }
        return Views.ok("data", Json.obj("is_new_recommendations", mine && owner.newRecommendations,
                "tasting_notes", notes, "my_cellar", cellar, "wishlist", wishes, "recommendations", recommendations));
    }

    // ---- food match ----

    /** All tables unless the client sends the current timestamp. */
    private ObjectNode foodMatch(Req r) {
        double timestamp = s.foodMatch.get("timestamp").asDouble();
        boolean updates = r.longParam("timestamp", 0) != (long) timestamp;
        ObjectNode tables = Json.obj("food_wine", s.foodMatch.get("food_wine"), "wine_food", s.foodMatch.get("wine_food"),
                "percents", s.foodMatch.get("percents"), "grapes_relationships", s.foodMatch.get("grapes_relationships"));
        return Views.ok("data", Json.obj("timestamp", timestamp, "has_updates", updates,
                "food_match", updates ? tables : null));
    }
}
