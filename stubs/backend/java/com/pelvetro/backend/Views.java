/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): the JSON shapes of the
 * app's response classes (network/response/**, data/models/**), built from the store.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One method per model class. Keys are the models' @JsonProperty names; null values are left out.
 */
final class Views {

    /** Wall posts longer than this get a content_preview and has_more. */
    private static final int PREVIEW = 200;
    /** Comments shown under a post in lists (the post screen gets all). */
    private static final int LIST_COMMENTS = 3;
    /** A YouTube link in a post's text; the first one becomes the post's video. */
    private static final Pattern YOUTUBE =
            Pattern.compile("https?://(?:www\\.)?(?:youtube\\.com/watch\\?v=|youtu\\.be/)([\\w-]+)\\S*");

    private final Store s;

    Views(Store store) {
        this.s = store;
    }

    // ---- envelope ----

    static ObjectNode ok(Object... keyValues) {
        ObjectNode o = Json.obj("code", "OK", "message", "OK", "mysql_error_code", 0);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Json.put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static ObjectNode error(String code, String message, int mysqlErrorCode) {
        return Json.obj("code", code, "message", message, "mysql_error_code", mysqlErrorCode);
    }

    // ---- people ----

    /** AppUser, as seen by viewer (e-mail for self and friends; settings for self only). */
    ObjectNode appUser(Store.User u, Store.User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        int friend = s.friendStatus(viewer, u);
        return Json.obj("user_id", u.id, "first_name", u.firstName, "last_name", u.lastName,
                "email", self || friend == 1 ? u.email : null, "photo", u.photo,
                "facebook", self ? u.facebookId : null, "logged_via", self ? u.loggedVia : null,
                "notifications", self ? u.notifications : null, "access_level", self ? u.accessLevel() : null,
                "currency", u.currency, "friend", friend, "title", u.title);
    }

    /** LoginResponse: the user and the session token. */
    ObjectNode login(Store.User u, String token) {
        return ok("data", appUser(u, u), "token", token);
    }

    /** FriendResponseItem. */
    ObjectNode friendItem(Store.User u, Store.User viewer) {
        int friend = s.friendStatus(viewer, u);
        return Json.obj("first_name", u.firstName, "last_name", u.lastName, "user_id", u.id, "photo", u.photo,
                "email", friend == 1 || viewer.id == u.id ? u.email : null, "friend", friend,
                "my_profile", viewer.id == u.id);
    }

    /** WithUser: a friend tagged in a post. */
    ObjectNode withUser(Store.User u, Store.User viewer) {
        return Json.obj("first_name", u.firstName, "last_name", u.lastName, "user_id", u.id, "photo", u.photo,
                "friend", s.friendStatus(viewer, u), "my_profile", viewer.id == u.id);
    }

    // ---- groups ----

    /** GroupResponse.GroupResponseItem. */
    ObjectNode group(Store.Group g, Store.User viewer) {
        boolean admin = g.adminId == viewer.id;
        boolean pendingPosts = s.posts.values().stream().anyMatch(p -> p.groupId == g.id && !p.approved);
        return Json.obj("members_count", g.members.size(), "in_group", g.members.contains(viewer.id),
                "group_name", g.name, "admin", admin, "highlight", admin && (pendingPosts || !g.joinRequests.isEmpty()),
                "group_id", g.id, "group_icon", g.icon, "group_type", g.type,
                "muted", g.members.contains(viewer.id) ? g.muted.contains(viewer.id) : null,
                "join_pending", g.joinRequests.contains(viewer.id));
    }

    // ---- wall ----

    /** Comment. */
    ObjectNode comment(Store.Comment c, Store.User viewer) {
        Store.User u = s.users.get(c.userId);
        return Json.obj("comment", c.text, "first_name", u == null ? null : u.firstName,
                "last_name", u == null ? null : u.lastName, "user_id", c.userId, "photo", u == null ? null : u.photo,
                "comment_id", c.id, "timestamp", (int) c.ts, "my_comment", c.userId == viewer.id);
    }

    List<ObjectNode> comments(Store.Post p, Store.User viewer) {
        return p.comments.stream().map(c -> comment(c, viewer)).collect(Collectors.toList());
    }

    /** WallResponseData; sharing is the share or tag it reached the viewer by, or null. */
    ObjectNode post(Store.Post p, Store.User viewer, Store.Sharing sharing, boolean allComments) {
        Store.User author = s.users.get(p.userId);
        String content = p.content == null ? "" : p.content;
        boolean longText = content.length() > PREVIEW;
        List<ObjectNode> comments = comments(p, viewer);
        if (!allComments && comments.size() > LIST_COMMENTS) {
            comments = comments.subList(comments.size() - LIST_COMMENTS, comments.size());
        }
        Store.Review review = s.reviews.get(p.reviewId);
        ObjectNode body = Json.obj("review_rating", review == null ? null : review.rating,
                "image", p.image == null ? null : Json.obj("width", p.imageW, "link", p.image, "height", p.imageH),
                "with", p.with.stream().map(id -> withUser(s.users.get(id), viewer)).collect(Collectors.toList()),
                "video", video(content));
        Store.Group g = p.groupId == 0 ? null : s.groups.get(p.groupId);
        ObjectNode o = Json.obj("post_id", p.id, "first_name", author.firstName, "last_name", author.lastName,
                "user_id", author.id, "photo", author.photo,
                "content_preview", longText ? content.substring(0, PREVIEW) + "…" : content, "content", content,
                "comments", p.comments.size(), "comments_data", comments, "likes", p.likes.size(),
                "timestamp", p.ts, "review_id", p.reviewId, "body", body, "user_liked", p.likes.contains(viewer.id),
                "has_more", longText, "broadcast", p.broadcast,
                "wine", p.wineId == 0 || !s.wines.containsKey(p.wineId) ? null : wine(s.wines.get(p.wineId), null),
                "place", p.gplace == null || !s.places.containsKey(p.gplace) ? null : wpInfo(s.places.get(p.gplace)),
                "my_profile", p.userId == viewer.id,
                "post_type", p.broadcast ? "broadcast" : g != null ? "group" : "user", "admin", g != null && g.adminId == viewer.id);
        if (g != null) {
            Json.put(o, "group_name", g.name);
            Json.put(o, "group_icon", g.icon);
            Json.put(o, "group_id", g.id);
            Json.put(o, "in_group", g.members.contains(viewer.id));
            Json.put(o, "join_pending", g.joinRequests.contains(viewer.id));
            Json.put(o, "group_type", g.type);
        }
        if (sharing != null) {
            Store.User from = s.users.get(sharing.fromUser);
            Json.put(o, "sharing_info", Json.obj("photo", from.photo, "first_name", from.firstName,
                    "last_name", from.lastName, "user_id", from.id, "id", sharing.id, "via_with", sharing.viaWith,
                    "shared_to_me", sharing.toUser == viewer.id));
        }
        return o;
    }

    /** VideoBody for the first YouTube link in the text (thumbnail served by this stand-in), or null. */
    private ObjectNode video(String content) {
        Matcher m = YOUTUBE.matcher(content);
        return m.find() ? Json.obj("url", m.group(), "image", s.baseUrl + "static/video_" + m.group(1) + ".png",
                "id", m.group(1)) : null;
    }

    // ---- wines ----

    /** Description / ReviewComment / MyWinesResponseCommentItem: {has_more, full, short}. */
    static ObjectNode text(String full, int shortLength) {
        String t = full == null ? "" : full;
        boolean more = t.length() > shortLength;
        return Json.obj("has_more", more, "full", t, "short", more ? t.substring(0, shortLength) + "…" : t);
    }

    /** WineResponseItem; card is the place's wine-card row (price, price_to_bottle) or null. */
    ObjectNode wine(ObjectNode w, JsonNode card) {
        long id = w.get("wine_id").asLong();
        List<String> grapes = new ArrayList<>();
        List<String> percents = new ArrayList<>();
        w.path("grapes").forEach(g -> {
            grapes.add(g.get(0).asText());
            percents.add(g.get(1).asText());
        });
        String mainGrape = grapes.isEmpty() ? null : grapes.get(0);
        String mainView = mainGrape == null ? null
                : grapes.size() > 1 ? mainGrape + " " + percents.get(0) + "%" : mainGrape;
        Integer overall = s.overallRating(id);
        List<ObjectNode> top = new ArrayList<>();
        w.path("pro_reviews").forEach(r -> top.add(Json.obj("comment", Json.text(r, "comment"),
                "rating", r.get("rating").asInt(), "first_name", Json.text(r, "first_name"),
                "last_name", Json.text(r, "last_name"), "timestamp", Store.now() - r.path("days_ago").asLong() * 86400)));
        for (Store.Review r : s.reviewsOfWine(id)) {
            Store.User u = s.users.get(r.userId);
            top.add(Json.obj("comment", r.comment, "rating", r.rating, "first_name", u.firstName,
                    "last_name", u.lastName, "timestamp", r.ts));
        }
        top.sort(Comparator.comparingInt((ObjectNode r) -> r.get("rating").asInt()).reversed());
        List<Long> ranked = s.wines.keySet().stream()
                .sorted(Comparator.comparingInt((Long x) -> ratingOrZero(x)).reversed()).collect(Collectors.toList());
        int rank = ranked.indexOf(id) + 1;
        String producer = Json.text(w, "wine_producer_name");
        int wineryReviews = s.wines.values().stream()
                .filter(o -> producer != null && producer.equals(Json.text(o, "wine_producer_name")))
                .mapToInt(o -> s.reviewCount(o.get("wine_id").asLong())).sum();
        String country = Json.text(w, "country_name");
        return Json.obj("wine_grapes", Json.obj("percent", percents, "grapes", grapes),
                "price", card != null ? intOrNull((ObjectNode) card, "price") : intOrNull(w, "price"),
                "nb_rev", s.reviewCount(id), "rank", overall == null ? null : rank,
                "wine_area_name", Json.text(w, "area_name"), "wine_name", Json.text(w, "wine_name"),
                "wine_grape_name", mainGrape, "wine_year", w.path("wine_year").asInt(),
                "review_count", s.reviewsOfWine(id).size(), "wine_producer_name", producer,
                "wine_producer_rating", intOrNull(w, "wine_producer_rating"),
                "wine_type_name", Json.text(w, "wine_type_name"), "wine_subtype_name", Json.text(w, "wine_subtype_name"),
                "wine_id", id, "image", Json.text(w, "image"), "area_name", Json.text(w, "area_name"),
                "description", w.hasNonNull("description") ? text(Json.text(w, "description"), 60) : null,
                "overall_rating", overall,
                "price_to_bottle", card != null ? intOrNull((ObjectNode) card, "price_to_bottle") : intOrNull(w, "price"),
                "country_name", country,
                "rank_text_title", overall == null ? null : "#" + rank + " of " + s.wines.size(),
                "rank_text_subtitle", overall == null ? null : "wines rated on PelveTro",
                "country_flag", country == null ? null : s.baseUrl + "static/flag_" + country.toLowerCase().replace(' ', '_') + ".png",
                "wine_histogram", w.get("histogram"), "top_reviews", top.size() > 3 ? top.subList(0, 3) : top,
                "url", Json.text(w, "url"), "winery_reviews_count", wineryReviews, "main_grape", mainGrape,
                "region_name", Json.text(w, "region_name"), "main_view_grape", mainView, "bodied", Json.text(w, "bodied"));
    }

    private int ratingOrZero(long wineId) {
        Integer r = s.overallRating(wineId);
        return r == null ? 0 : r;
    }

    /** MyWinesResponseWine: the short wine block of the My Wines lists. */
    ObjectNode myWine(long wineId) {
        ObjectNode full = wine(s.wine(wineId), null);
        full.retain("wine_id", "main_grape", "wine_name", "wine_producer_name", "wine_subtype_name", "wine_year",
                "wine_type_name", "main_view_grape", "image", "overall_rating", "price", "country_name",
                "region_name", "wine_grape_name", "area_name");
        if (!full.has("overall_rating")) full.put("overall_rating", 0);
        return full;
    }

    /** SearchWineResponse.WineCounters over a list of wines. */
    static ObjectNode counters(List<ObjectNode> wines) {
        int red = 0;
        int white = 0;
        for (ObjectNode w : wines) {
            String type = String.valueOf(Json.text(w, "wine_type_name")).toLowerCase();
            if (type.contains("red")) red++;
            else if (type.contains("white")) white++;
        }
        return Json.obj("total", wines.size(), "white", white, "other", wines.size() - red - white, "red", red);
    }

    /** WineReviewModel (GET /wines/{id}/reviews). */
    ObjectNode userReview(Store.Review r) {
        Store.User u = s.users.get(r.userId);
        return Json.obj("comment", text(r.comment, 120), "rating", r.rating, "first_name", u.firstName,
                "last_name", u.lastName, "review_id", r.id, "timestamp", r.ts, "post_id", r.postId, "photo", u.photo);
    }

    static ObjectNode proReview(JsonNode r) {
        return Json.obj("comment", text(Json.text(r, "comment"), 120), "rating", r.get("rating").asInt(),
                "first_name", Json.text(r, "first_name"), "last_name", Json.text(r, "last_name"),
                "review_id", 0L, "timestamp", Store.now() - r.path("days_ago").asLong() * 86400, "post_id", 0L);
    }

    /** MyWinesResponseTastingNotesItem; sharing is how a friend's note reached the viewer, or null. */
    ObjectNode tastingNote(Store.Review r, Store.Sharing sharing, Store.User viewer) {
        ObjectNode o = Json.obj("timestamp", r.ts, "wine_data", myWine(r.wineId), "comment", text(r.comment, 120),
                "rating", r.rating, "post_id", r.postId, "review_id", r.id);
        if (sharing != null) {
            Store.User from = s.users.get(sharing.fromUser);
            Json.put(o, "sharing_info", Json.obj("timestamp", sharing.ts, "first_name", from.firstName,
                    "last_name", from.lastName, "user_id", (int) from.id, "id", sharing.id, "photo", from.photo,
                    "shared_to_me", sharing.toUser == viewer.id, "via_with", sharing.viaWith));
        }
        return o;
    }

    /** MyWinesResponseCellarItem. */
    ObjectNode cellar(Store.Cellar c) {
        return Json.obj("timestamp", c.ts, "wine_data", myWine(c.wineId), "rating", c.rating, "cell_id", (int) c.id,
                "bottles", c.bottles, "year_from", c.yearFrom, "paid", c.paid, "user_id", (int) c.userId,
                "year_to", c.yearTo);
    }

    /** MyWinesResponseWishListItem. */
    ObjectNode wish(Store.Wish w) {
        return Json.obj("timestamp", w.ts, "wine_data", myWine(w.wineId), "wish_id", w.id, "wine_id", w.wineId);
    }

    // ---- places ----

    static ArrayNode card(ObjectNode place) {
        if (!place.has("wine_card") || !place.get("wine_card").isArray()) place.putArray("wine_card");
        return (ArrayNode) place.get("wine_card");
    }

    /** Wine-list rating 1..10 from the mean rating (50..100) of the wines on the card, or null. */
    Integer wineListRating(ObjectNode place) {
        List<Integer> ratings = new ArrayList<>();
        card(place).forEach(c -> {
            Integer r = s.wines.containsKey(c.get("wine_id").asLong()) ? s.overallRating(c.get("wine_id").asLong()) : null;
            if (r != null) ratings.add(r);
        });
        if (ratings.isEmpty()) return null;
        double mean = ratings.stream().mapToInt(Integer::intValue).average().orElse(50);
        return (int) Math.max(1, Math.min(10, Math.round((mean - 50) / 5)));
    }

    static Integer averageReview(ObjectNode place) {
        JsonNode reviews = place.path("reviews");
        if (reviews.size() == 0) return place.has("place_rating") ? place.get("place_rating").asInt() : null;
        double sum = 0;
        for (JsonNode r : reviews) sum += r.get("rating").asInt() * 2;
        return (int) Math.round(sum / reviews.size());
    }

    private static Integer intOrNull(ObjectNode o, String key) {
        return o.hasNonNull(key) ? o.get(key).asInt() : null;
    }

    /** NearestPlacesItem.WpInfo: the server's own record of a place. */
    ObjectNode wpInfo(ObjectNode p) {
        JsonNode city = s.nearestCity(p.get("lat").asDouble(), p.get("lng").asDouble());
        int cityId = 1;
        for (JsonNode c : s.cities) {
            if (c == city) break;
            cityId++;
        }
        return Json.obj("place_name", Json.text(p, "name"), "website", Json.text(p, "website"),
                "formatted_address", Json.text(p, "formatted_address"),
                "price_level", p.hasNonNull("price_level") ? p.get("price_level").asText() : null,
                "api_place_id", Json.text(p, "gplace_id"), "phone_number", Json.text(p, "phone_number"),
                "api_place_type", "google", "place_id", p.get("_pid").asInt(), "city_id", cityId,
                "latitude", p.get("lat").asDouble(), "longitude", p.get("lng").asDouble(),
                "reviews_count", p.path("reviews").size(), "wine_count", card(p).size(),
                "place_rating", intOrNull(p, "place_rating"), "gplace_id", Json.text(p, "gplace_id"),
                "geo_object", false, "image_url", Json.text(p, "image_url"), "wine_rating", wineListRating(p),
                "place_average_rating", averageReview(p));
    }

    /** NearestPlacesItem; from is the point distances are measured from (null: distance -1). */
    ObjectNode placeItem(ObjectNode p, double[] from, Integer winePrice) {
        double lat = p.get("lat").asDouble();
        double lng = p.get("lng").asDouble();
        long distance = from == null ? -1 : Math.round(Store.distance(from[0], from[1], lat, lng));
        String id = Json.text(p, "gplace_id");
        return Json.obj("rating", intOrNull(p, "place_rating"), "wp_info", wpInfo(p), "name", Json.text(p, "name"),
                "reference", id, "geometry", Json.obj("location", Json.obj("lat", lat, "lng", lng), "distance", distance),
                "place_id", id, "vicinity", Json.text(p, "vicinity"), "scope", "GOOGLE", "_id", String.valueOf(p.get("_pid")),
                "types", p.get("types"), "icon", s.baseUrl + "static/icon_restaurant.png",
                "formatted_address", Json.text(p, "formatted_address"), "gplace_id", id,
                "currency", Json.text(p, "currency"), "wine_info", winePrice == null ? null : Json.obj("price", winePrice));
    }

    /** A city as a geo object (wp_info.geo_object = true), listed first when a search names a city. */
    ObjectNode geoItem(JsonNode city, double[] from) {
        double lat = city.get("lat").asDouble();
        double lng = city.get("lng").asDouble();
        String full = city.get("name").asText() + ", " + city.get("country").asText();
        return Json.obj("name", city.get("name").asText(), "place_id", "geo:" + city.get("name").asText(),
                "geometry", Json.obj("location", Json.obj("lat", lat, "lng", lng),
                        "distance", from == null ? -1L : Math.round(Store.distance(from[0], from[1], lat, lng))),
                "vicinity", full, "formatted_address", full, "types", List.of("locality", "political"), "scope", "GOOGLE",
                "wp_info", Json.obj("place_name", city.get("name").asText(), "formatted_address", full,
                        "latitude", lat, "longitude", lng, "geo_object", true, "reviews_count", 0, "wine_count", 0));
    }

    /** PlaceByIdDetailResponseData. */
    ObjectNode placeDetails(ObjectNode p) {
        List<ObjectNode> reviews = new ArrayList<>();
        int[] bands = new int[5];
        for (JsonNode r : p.path("reviews")) {
            int rating = r.get("rating").asInt();
            bands[Math.max(0, Math.min(4, 5 - rating))]++;
            reviews.add(Json.obj("content", Json.text(r, "content"), "rating", rating, "image_url", Json.text(r, "image_url"),
                    "name", Json.text(r, "name"), "timestamp", Store.now() - r.path("days_ago").asLong() * 86400));
        }
        int n = reviews.size();
        ObjectNode histogram = n == 0 ? null : Json.obj("great", bands[0] * 100 / n, "good", bands[1] * 100 / n,
                "fair", bands[2] * 100 / n, "poor", bands[3] * 100 / n, "avoid", bands[4] * 100 / n);
        String id = Json.text(p, "gplace_id");
        return Json.obj("place_name", Json.text(p, "name"), "image_url", Json.text(p, "image_url"),
                "phone_number", Json.text(p, "phone_number"), "url", "https://maps.google.com/?q=place_id:" + id,
                "place_rating", intOrNull(p, "place_rating"), "quality", intOrNull(p, "quality"),
                "vicinity", Json.text(p, "vicinity"), "review_count", n, "website", Json.text(p, "website"),
                "wine_rating", wineListRating(p), "information", Json.text(p, "information"),
                "variety", intOrNull(p, "variety"), "currency", Json.text(p, "currency"),
                "opening_hours", p.get("opening_hours"), "rating_histogram", histogram, "wine_count", card(p).size(),
                "gplace_id", id, "formatted_address", Json.text(p, "formatted_address"),
                "price_level", intOrNull(p, "price_level"), "reviews", reviews,
                "processing", p.path("processing").asBoolean(false), "place_average_rating", averageReview(p));
    }
}
