/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): the in-memory state,
 * seeded from the small files under /backend/ on the class path.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Accounts, sessions, social graph, posts, wines, places and the reports the app sends. Every handler
 * runs while holding this object's monitor, so plain collections are enough.
 */
final class Store {

    static final class User {
        final long id;
        String email;
        String password;
        String firstName;
        String lastName;
        String photo;
        String title;
        String currency = "€";
        String facebookId;
        String googleId;
        String loggedVia = "regular";
        /** Enabled notification codes "1".."7" plus "e" for e-mail. */
        String notifications = "1234567e";
        boolean pinVerified;
        boolean disclaimerAccepted;
        boolean suspended;
        /** 0 until POST /user/pay grants a paid level. */
        int paidLevel;
        String pin;
        String lastResetPassword;
        Double lastLat;
        Double lastLng;
        final Set<Long> friends = new LinkedHashSet<>();
        final Set<Long> requestsOut = new LinkedHashSet<>();
        final Set<String> pushTokens = new HashSet<>();
        boolean newOnWallTab;
        boolean newOnMyWall;
        boolean newInMyGroup;
        boolean newInMyFriends;
        boolean showReviewBox;
        boolean newRecommendations;
        /** "type:level" of each badge level reached, with the time it was reached. */
        final Map<String, Long> badgeSince = new HashMap<>();

        User(long id) {
            this.id = id;
        }

        /** -1 = e-mail PIN not verified, 0 = disclaimer not accepted, 1 = free, 5/9 = paid. */
        int accessLevel() {
            if (!pinVerified) return -1;
            if (!disclaimerAccepted) return 0;
            return paidLevel > 0 ? paidLevel : 1;
        }
    }

    static final class Group {
        long id;
        String name;
        String type;
        String icon;
        long adminId;
        long created;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> joinRequests = new LinkedHashSet<>();
        final Set<Long> muted = new HashSet<>();
    }

    static final class Comment {
        long id;
        long userId;
        String text;
        long ts;
    }

    static final class Post {
        long id;
        long userId;
        String content = "";
        String gplace;
        long wineId;
        String image;
        int imageW;
        int imageH;
        long groupId;
        boolean broadcast;
        boolean approved = true;
        long ts;
        long reviewId;
        List<Long> with = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    /** A post shown to another user: shared by SharePost, or a tag ("with"), which is via_with. */
    static final class Sharing {
        long id;
        long postId;
        long fromUser;
        long toUser;
        boolean viaWith;
        long ts;
    }

    static final class Review {
        long id;
        long userId;
        long wineId;
        String comment;
        int rating;
        long ts;
        long postId;
    }

    static final class Cellar {
        long id;
        long userId;
        long wineId;
        Integer paid;
        int bottles;
        int yearFrom;
        int yearTo;
        String comment;
        int rating;
        long ts;
    }

    static final class Wish {
        long id;
        long userId;
        long wineId;
        long ts;
    }

    static final class Photo {
        final byte[] data;
        final String contentType;

        Photo(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> sequences = new HashMap<>();
    String baseUrl = "http://127.0.0.1/";

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Sharing> sharings = new LinkedHashMap<>();
    final Map<Long, Review> reviews = new LinkedHashMap<>();
    final Map<Long, Cellar> cellar = new LinkedHashMap<>();
    final Map<Long, Wish> wishes = new LinkedHashMap<>();
    final Map<Long, ObjectNode> wines = new LinkedHashMap<>();
    final Map<String, ObjectNode> places = new LinkedHashMap<>();
    final Map<String, Photo> photos = new HashMap<>();
    final Map<String, List<String>> placePhotos = new HashMap<>();
    /** Reports the app sends and nothing reads back in the app: kept for tests. */
    final Map<String, List<ObjectNode>> reports = new HashMap<>();
    final JsonNode cities;
    final JsonNode foodMatch;
    final JsonNode help;
    final JsonNode badges;
    final JsonNode wineParams;

    Store() {
        cities = Json.seed("cities.json");
        foodMatch = Json.seed("food_match.json");
        help = Json.seed("help.json");
        badges = Json.seed("badges.json");
        wineParams = Json.seed("wine_params.json");
        for (JsonNode w : Json.seed("wines.json")) {
            wines.put(w.get("wine_id").asLong(), (ObjectNode) w);
            bump("wine", w.get("wine_id").asLong());
        }
        int placeNo = 0;
        for (JsonNode p : Json.seed("places.json")) {
            ((ObjectNode) p).put("_pid", ++placeNo);
            places.put(p.get("gplace_id").asText(), (ObjectNode) p);
        }
        long now = now();
        for (JsonNode u : Json.seed("users.json")) {
            User user = new User(u.get("user_id").asLong());
            bump("user", user.id);
            user.email = Json.text(u, "email");
            user.password = Json.text(u, "password");
            user.firstName = Json.text(u, "first_name");
            user.lastName = Json.text(u, "last_name");
            user.title = Json.text(u, "title");
            user.currency = u.path("currency").asText("€");
            user.pinVerified = true;
            user.disclaimerAccepted = true;
            user.showReviewBox = false;
            user.friends.addAll(Json.longs(u.get("friends")));
            user.requestsOut.addAll(Json.longs(u.get("requests_out")));
            users.put(user.id, user);
            for (JsonNode c : u.path("cellar")) {
                Cellar entry = new Cellar();
                entry.id = nextId("cellar");
                entry.userId = user.id;
                entry.wineId = c.get("wine_id").asLong();
                entry.bottles = c.path("bottles").asInt();
                entry.paid = c.has("paid") ? c.get("paid").asInt() : null;
                entry.yearFrom = c.path("year_from").asInt();
                entry.yearTo = c.path("year_to").asInt();
                entry.comment = Json.text(c, "comment");
                entry.ts = now - c.path("days_ago").asLong() * 86400;
                cellar.put(entry.id, entry);
            }
            for (long wineId : Json.longs(u.get("wishlist"))) {
                Wish w = new Wish();
                w.id = nextId("wish");
                w.userId = user.id;
                w.wineId = wineId;
                w.ts = now - 86400;
                wishes.put(w.id, w);
            }
        }
        for (JsonNode g : Json.seed("groups.json")) {
            Group group = new Group();
            group.id = g.get("group_id").asLong();
            bump("group", group.id);
            group.name = Json.text(g, "group_name");
            group.type = Json.text(g, "group_type");
            group.adminId = g.get("admin").asLong();
            group.created = now - 30 * 86400;
            group.members.addAll(Json.longs(g.get("members")));
            group.joinRequests.addAll(Json.longs(g.get("join_requests")));
            groups.put(group.id, group);
        }
        for (JsonNode p : Json.seed("posts.json")) {
            Post post = new Post();
            post.id = nextId("post");
            post.userId = p.get("user_id").asLong();
            post.content = p.path("content").asText("");
            post.gplace = Json.text(p, "gplace");
            post.wineId = p.path("wine_id").asLong();
            post.groupId = p.path("group_id").asLong();
            post.approved = p.path("approved").asBoolean(true);
            post.broadcast = p.path("broadcast").asBoolean(false);
            post.ts = now - p.path("age").asLong() * 60;
            post.likes.addAll(Json.longs(p.get("likes")));
            for (JsonNode c : p.path("comments")) {
                Comment comment = new Comment();
                comment.id = nextId("comment");
                comment.userId = c.get("user_id").asLong();
                comment.text = Json.text(c, "comment");
                comment.ts = now - c.path("age").asLong() * 60;
                post.comments.add(comment);
            }
            posts.put(post.id, post);
            if (p.has("review")) {
                addReview(users.get(post.userId), post, p.get("review").get("rating").asInt(), post.content);
            }
            tag(post, Json.longs(p.get("with")));
        }
        for (User u : users.values()) {
            for (JsonNode ladder : badges) {
                newBadge(u, ladder.get("badge_type").asText());
            }
        }
    }

    // ---- ids, time, tokens ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    long nextId(String kind) {
        long id = sequences.getOrDefault(kind, 0L) + 1;
        sequences.put(kind, id);
        return id;
    }

    private void bump(String kind, long id) {
        sequences.put(kind, Math.max(id, sequences.getOrDefault(kind, 0L)));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Hex digest of a text, e.g. digest("SHA-1", json). */
    static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance(algorithm)
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String newPin() {
        return String.format("%04d", random.nextInt(10000));
    }

    String newToken(User u) {
        String token = randomHex(24);
        tokens.put(token, u.id);
        return token;
    }

    User byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    // ---- lookups ----

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw Req.fail("NOT_FOUND", "User not found");
        return u;
    }

    User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) {
            if (email.trim().equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    Group group(long id) {
        Group g = groups.get(id);
        if (g == null) throw Req.fail("NOT_FOUND", "Group not found");
        return g;
    }

    Post post(long id) {
        Post p = posts.get(id);
        if (p == null) throw Req.fail("NOT_FOUND", "Post not found");
        return p;
    }

    ObjectNode wine(long id) {
        ObjectNode w = wines.get(id);
        if (w == null) throw Req.fail("NOT_FOUND", "Wine not found");
        return w;
    }

    ObjectNode place(String gplaceId) {
        ObjectNode p = gplaceId == null ? null : places.get(gplaceId);
        if (p == null) throw Req.fail("NOT_FOUND", "Place not found");
        return p;
    }

    static String fullName(User u) {
        return (u.firstName + " " + (u.lastName == null ? "" : u.lastName)).trim();
    }

    /** Lower case without accents, so "rhone" finds "Rhône". */
    static String fold(String text) {
        return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** True when every word of the query occurs in one of the texts (case and accents ignored). */
    static boolean matches(String query, String... texts) {
        if (query == null || query.trim().isEmpty()) return true;
        String hay = fold(String.join(" ", java.util.Arrays.stream(texts).map(t -> t == null ? "" : t)
                .collect(Collectors.toList())));
        for (String word : fold(query).trim().split("\\s+")) {
            if (!hay.contains(word)) return false;
        }
        return true;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    // ---- social graph ----

    /** 0 none, 1 friends, 2 viewer sent a request, 3 viewer received one. */
    int friendStatus(User viewer, User other) {
        if (viewer == null || other == null || viewer.id == other.id) return 0;
        if (viewer.friends.contains(other.id)) return 1;
        if (viewer.requestsOut.contains(other.id)) return 2;
        if (other.requestsOut.contains(viewer.id)) return 3;
        return 0;
    }

    List<User> incomingRequests(User u) {
        return users.values().stream().filter(o -> o.requestsOut.contains(u.id)).collect(Collectors.toList());
    }

    List<Group> groupsOf(User u) {
        return groups.values().stream().filter(g -> g.members.contains(u.id)).collect(Collectors.toList());
    }

    /** Who may read a post: group posts follow the group's type, pending ones only author and admin. */
    boolean canSee(User viewer, Post p) {
        if (p.groupId == 0) return true;
        Group g = groups.get(p.groupId);
        if (g == null) return false;
        if (!p.approved) return viewer.id == p.userId || viewer.id == g.adminId;
        return !"private".equals(g.type) || g.members.contains(viewer.id);
    }

    /** Shares the post with each user as a tag (via_with) and flags their walls. */
    void tag(Post post, List<Long> userIds) {
        post.with = new ArrayList<>();
        sharings.values().removeIf(s -> s.postId == post.id && s.viaWith);
        for (long id : userIds) {
            User u = users.get(id);
            if (u == null || id == post.userId) continue;
            post.with.add(id);
            share(post, post.userId, u, true);
        }
    }

    Sharing share(Post post, long fromUser, User to, boolean viaWith) {
        Sharing s = new Sharing();
        s.id = nextId("sharing");
        s.postId = post.id;
        s.fromUser = fromUser;
        s.toUser = to.id;
        s.viaWith = viaWith;
        s.ts = now();
        sharings.put(s.id, s);
        to.newOnMyWall = true;
        to.newOnWallTab = true;
        if (post.reviewId != 0) to.newRecommendations = true;
        return s;
    }

    void removePost(Post p) {
        posts.remove(p.id);
        sharings.values().removeIf(s -> s.postId == p.id);
        if (p.reviewId != 0) reviews.remove(p.reviewId);
    }

    /** Flags new wall content for the author's friends and the group's members. */
    void announce(Post p) {
        User author = users.get(p.userId);
        Set<Long> audience = new HashSet<>();
        if (p.broadcast) {
            audience.addAll(users.keySet());
        } else if (p.groupId != 0) {
            Group g = groups.get(p.groupId);
            if (g != null) {
                audience.addAll(p.approved ? g.members : Set.of(g.adminId));
                for (long id : g.members) {
                    if (p.approved && id != p.userId) users.get(id).newInMyGroup = true;
                }
            }
        } else if (author != null) {
            audience.addAll(author.friends);
        }
        audience.remove(p.userId);
        for (long id : audience) {
            User u = users.get(id);
            if (u != null) u.newOnWallTab = true;
        }
    }

    // ---- wines and reviews ----

    Review addReview(User u, Post post, int rating, String comment) {
        Review r = new Review();
        r.id = nextId("review");
        r.userId = u.id;
        r.wineId = post.wineId;
        r.rating = rating;
        r.comment = comment;
        r.ts = post.ts;
        r.postId = post.id;
        post.reviewId = r.id;
        reviews.put(r.id, r);
        return r;
    }

    List<Review> reviewsOfWine(long wineId) {
        return reviews.values().stream().filter(r -> r.wineId == wineId)
                .sorted((a, b) -> a.ts != b.ts ? Long.compare(b.ts, a.ts) : Long.compare(b.id, a.id)).collect(Collectors.toList());
    }

    /** Mean of professional and community ratings (50..100), or null with no reviews. */
    Integer overallRating(long wineId) {
        List<Integer> all = new ArrayList<>();
        wine(wineId).path("pro_reviews").forEach(r -> all.add(r.get("rating").asInt()));
        reviewsOfWine(wineId).forEach(r -> all.add(r.rating));
        if (all.isEmpty()) return null;
        return (int) Math.round(all.stream().mapToInt(Integer::intValue).average().orElse(0));
    }

    int reviewCount(long wineId) {
        return wine(wineId).path("pro_reviews").size() + reviewsOfWine(wineId).size();
    }

    // ---- badges ----

    int activityCount(User u, String badgeType) {
        switch (badgeType) {
            case "reviews":
                return (int) reviews.values().stream().filter(r -> r.userId == u.id).count();
            case "cellar":
                return (int) cellar.values().stream().filter(c -> c.userId == u.id).count();
            case "friends":
                return u.friends.size();
            case "posts":
                return (int) posts.values().stream().filter(p -> p.userId == u.id && p.reviewId == 0).count();
            default:
                return 0;
        }
    }

    JsonNode ladder(String badgeType) {
        for (JsonNode l : badges) {
            if (l.get("badge_type").asText().equals(badgeType)) return l;
        }
        return null;
    }

    /** Highest level index reached on a ladder, -1 for none. */
    int levelReached(User u, JsonNode ladder) {
        int count = activityCount(u, ladder.get("badge_type").asText());
        int level = -1;
        for (int i = 0; i < ladder.get("levels").size(); i++) {
            if (count >= ladder.get("levels").get(i).get("at").asInt()) level = i;
        }
        return level;
    }

    /**
     * Records levels newly reached on a ladder and returns the highest new one (a BadgeItem), or
     * null when nothing changed.
     */
    ObjectNode newBadge(User u, String badgeType) {
        JsonNode ladder = ladder(badgeType);
        if (ladder == null) return null;
        ObjectNode earned = null;
        for (int i = 0; i <= levelReached(u, ladder); i++) {
            if (u.badgeSince.putIfAbsent(badgeType + ":" + i, now()) == null) {
                earned = badgeItem(ladder, i);
            }
        }
        return earned;
    }

    ObjectNode badgeItem(JsonNode ladder, int level) {
        if (level < 0 || level >= ladder.get("levels").size()) return null;
        JsonNode l = ladder.get("levels").get(level);
        String type = ladder.get("badge_type").asText();
        return Json.obj("name", Json.text(l, "name"), "text", Json.text(l, "text"), "badge_type", type,
                "url", baseUrl + "static/badge_" + type + "_" + (level + 1) + ".png");
    }

    // ---- places ----

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "lat,lng" as two doubles, or null. */
    static double[] latLng(String value) {
        if (value == null) return null;
        String[] parts = value.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The city a point lies in (nearest seeded city). */
    JsonNode nearestCity(double lat, double lng) {
        JsonNode best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonNode c : cities) {
            double d = distance(lat, lng, c.get("lat").asDouble(), c.get("lng").asDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    JsonNode cityNamed(String query) {
        if (query == null) return null;
        for (JsonNode c : cities) {
            String name = c.get("name").asText();
            String q = fold(query.trim());
            if (q.equals(fold(name)) || q.equals(fold(name + ", " + c.get("country").asText()))) {
                return c;
            }
        }
        return null;
    }

    // ---- files ----

    /** Keeps an uploaded file and returns the URL this server serves it at. */
    String storePhoto(Req.Part part) {
        String id = randomHex(8) + extension(part);
        photos.put(id, new Photo(part.data, part.contentType == null || part.contentType.contains("*")
                ? guessType(part.data) : part.contentType));
        return baseUrl + "files/" + id;
    }

    private static String extension(Req.Part part) {
        String name = part.filename == null ? "" : part.filename;
        int dot = name.lastIndexOf('.');
        return dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase(Locale.ROOT) : "";
    }

    static String guessType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') return "image/png";
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    void record(String kind, ObjectNode entry) {
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }
}
