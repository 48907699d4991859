/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): wall posts, comments,
 * likes, shares and tags, broadcasts, and groups with members, join requests, pending posts and mute.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Endpoints under /users/wall, /post, /news, /users/{id}/wall, /groups and /users/groups.
 */
final class WallApi {

    /** A wall entry: a post and the share or tag it reached the viewer by (or null), with its time. */
    private static final class Entry {
        final Store.Post post;
        final Store.Sharing sharing;

        Entry(Store.Post post, Store.Sharing sharing) {
            this.post = post;
            this.sharing = sharing;
        }

        long time() {
            return sharing != null ? sharing.ts : post.ts;
        }
    }

    private static final Set<String> GROUP_TYPES = Set.of("public", "restricted", "private");

    private final Store s;
    private final Views v;

    WallApi(Store store, Views views) {
        this.s = store;
        this.v = views;
    }

    void register(BackendServer b) {
        b.on("POST", "/users/wall", r -> createPost(r, 0, false));
        b.on("POST", "/user/wall/broadcast", r -> createPost(r, 0, true));
        b.on("POST", "/groups/{group_id}/wall", r -> createPost(r, r.pathLong("group_id"), false));
        b.on("PUT", "/post/{post_id}", this::editPost);
        b.on("GET", "/post/{post_id}", this::getPost);
        b.on("DELETE", "/post/{post_id}", this::removePost);
        b.on("GET", "/news", this::newsTab);
        b.on("GET", "/news/search", this::searchNews);
        b.on("GET", "/users/{user_id}/wall", this::userWall);
        b.on("PUT", "/users/wall/{post_id}/like", r -> like(r, true));
        b.on("DELETE", "/users/wall/{post_id}/like", r -> like(r, false));
        b.on("GET", "/users/wall/{post_id}/like", this::likes);
        b.on("POST", "/users/wall/{post_id}/comments", this::addComment);
        b.on("PUT", "/users/wall/{post_id}/comments/{comment_id}", this::editComment);
        b.on("DELETE", "/users/wall/{post_id}/comments/{comment_id}", this::deleteComment);
        b.on("POST", "/users/wall/{post_id}/share/{to_user_id}", this::share);
        b.on("DELETE", "/users/wall/sharing/{sharing_id}", this::removeSharing);
        b.on("POST", "/groups", r -> saveGroup(r, null));
        b.on("PUT", "/groups/{group_id}", r -> saveGroup(r, s.group(r.pathLong("group_id"))));
        b.on("GET", "/groups/{group_id}", r -> Views.ok("data", v.group(s.group(r.pathLong("group_id")), r.me)));
        b.on("DELETE", "/groups/{group_id}", this::removeGroup);
        b.on("GET", "/groups", this::searchGroups);
        b.on("GET", "/users/{user_id}/groups", this::groupsOfUser);
        b.on("GET", "/groups/{group_id}/wall", this::groupWall);
        b.on("GET", "/groups/{group_id}/wall/approve", this::pendingPosts);
        b.on("PUT", "/groups/{group_id}/wall/approve/{post_id}", this::approvePost);
        b.on("GET", "/groups/{group_id}/requests", this::joinRequests);
        b.on("POST", "/users/{user_id}/groups/{group_id}", r -> answerJoinRequest(r, true));
        b.on("DELETE", "/users/{user_id}/groups/{group_id}", r -> answerJoinRequest(r, false));
        b.on("POST", "/users/groups/{group_id}", this::join);
        b.on("DELETE", "/users/groups/{group_id}", this::leave);
        b.on("POST", "/users/groups/{group_id}/mute", r -> mute(r, true));
        b.on("DELETE", "/users/groups/{group_id}/mute", r -> mute(r, false));
    }

    // ---- posts ----

    /**
     * Broadcasts need access level 9; in a group only members post, and posts by
     * non-admins in restricted and private groups wait for the admin's approval.
     */
    private ObjectNode createPost(Req r, long groupId, boolean broadcast) {
        if (broadcast && r.me.accessLevel() != 9) {
            throw Req.fail("NOT_ALLOWED", "Only PelveTro editors can post to all users");
        }
        List<Long> tags = taggedFriends(r);
        Store.Post p = new Store.Post();
        if (groupId != 0) {
            Store.Group g = s.group(groupId);
            if (!g.members.contains(r.me.id)) throw Req.fail("NOT_MEMBER", "Join the group to post in it");
            p.groupId = g.id;
            p.approved = "public".equals(g.type) || g.adminId == r.me.id;
        }
        p.userId = r.me.id;
        p.broadcast = broadcast;
        p.ts = Store.now();
        fill(p, r);
        p.id = s.nextId("post");
        s.posts.put(p.id, p);
        s.tag(p, tags);
        s.announce(p);
        s.newBadge(r.me, "posts");
        return Views.ok("message", p.approved ? "Posted" : "Your post waits for the group admin's approval");
    }

    /** The author resends the whole form. */
    private ObjectNode editPost(Req r) {
        Store.Post p = s.post(r.pathLong("post_id"));
        if (p.userId != r.me.id) throw Req.fail("NOT_ALLOWED", "You can edit only your own posts");
        List<Long> tags = taggedFriends(r);
        fill(p, r);
        s.tag(p, tags);
        Store.Review review = s.reviews.get(p.reviewId);
        if (review != null) review.comment = p.content;
        return Views.ok("message", "Post updated");
    }

    /** content, then gplace+wine, or wine, or an image; an image is kept on edit unless replaced. */
    private void fill(Store.Post p, Req r) {
        String content = r.param("content", "");
        checkText(content);
        String gplace = r.param("gplace");
        if (gplace != null && gplace.isEmpty()) gplace = null;
        long wine = r.longParam("wine", 0);
        if (gplace != null) s.place(gplace);
        if (wine != 0) s.wine(wine);
        Req.Part image = r.files.get("image");
        boolean newImage = gplace == null && wine == 0 && image != null && image.data.length > 0;
        boolean keepImage = gplace == null && wine == 0 && !newImage && p.image != null;
        if (content.trim().isEmpty() && !newImage && !keepImage && gplace == null && wine == 0) {
            throw Req.fail("EMPTY_POST", "Write something or add a photo first");
        }
        if (newImage) {
            p.image = s.storePhoto(image);
            int[] size = imageSize(image.data);
            p.imageW = size[0];
            p.imageH = size[1];
        } else if (!keepImage) {
            p.image = null;
        }
        p.content = content;
        p.gplace = gplace;
        p.wineId = wine;
    }

    private List<Long> taggedFriends(Req r) {
        List<Long> ids = ids(r.param("with"));
        for (long id : ids) {
            if (!r.me.friends.contains(id)) throw Req.fail("NOT_FRIEND", "You can tag only your friends");
        }
        return ids;
    }

    /** The post with all its comments. */
    private ObjectNode getPost(Req r) {
        Store.Post p = visiblePost(r);
        return Views.ok("data", v.post(p, r.me, null, true));
    }

    /** By the author, or by the admin of the post's group (also rejects a pending post). */
    private ObjectNode removePost(Req r) {
        Store.Post p = s.post(r.pathLong("post_id"));
        Store.Group g = s.groups.get(p.groupId);
        if (p.userId != r.me.id && (g == null || g.adminId != r.me.id)) {
            throw Req.fail("NOT_ALLOWED", "You can delete only your own posts");
        }
        s.removePost(p);
        return Views.ok("data", Json.obj("deleted", true));
    }

    // ---- walls ----

    /** The news tab: own and friends' posts, posts of my groups, broadcasts, and shares to or by me. */
    private List<Entry> news(Store.User me) {
        List<Entry> out = new ArrayList<>();
        Set<Long> plain = new HashSet<>();
        for (Store.Post p : s.posts.values()) {
            if (!p.approved) continue;
            Store.Group g = s.groups.get(p.groupId);
            boolean mine = p.broadcast
                    || (p.groupId == 0 && (p.userId == me.id || me.friends.contains(p.userId)))
                    || (g != null && g.members.contains(me.id));
            if (mine) {
                out.add(new Entry(p, null));
                plain.add(p.id);
            }
        }
        for (Store.Sharing sh : s.sharings.values()) {
            Store.Post p = s.posts.get(sh.postId);
            boolean toMe = sh.toUser == me.id && !(sh.viaWith && plain.contains(sh.postId));
            boolean byMe = sh.fromUser == me.id && !sh.viaWith;
            if (p != null && p.approved && (toMe || byMe) && s.canSee(me, p)) out.add(new Entry(p, sh));
        }
        out.sort(Comparator.comparingLong(Entry::time).thenComparingLong(e -> e.post.id).thenComparing(e -> e.sharing != null).reversed());
        return out;
    }

    /** News entries whose text, author, wine, place or group matches. */
    private ObjectNode searchNews(Req r) {
        String query = r.required("query");
        List<Entry> found = news(r.me).stream().filter(e -> {
            Store.Post p = e.post;
            Store.User author = s.users.get(p.userId);
            Store.Group g = s.groups.get(p.groupId);
            return Store.matches(query, p.content, Store.fullName(author),
                    p.wineId == 0 || !s.wines.containsKey(p.wineId) ? null : Json.text(s.wines.get(p.wineId), "wine_name"),
                    p.gplace == null || !s.places.containsKey(p.gplace) ? null : Json.text(s.places.get(p.gplace), "name"),
                    g == null ? null : g.name);
        }).collect(Collectors.toList());
        return wall(r, found, null);
    }

    /** Reading the first page clears the "new on wall tab" flag. */
    private ObjectNode newsTab(Req r) {
        if (r.offset() == 0) r.me.newOnWallTab = false;
        return wall(r, news(r.me), null);
    }

    private ObjectNode wall(Req r, List<Entry> entries, ObjectNode extra) {
        List<ObjectNode> data = Store.page(entries, r.offset(), r.limit(20)).stream()
                .map(e -> v.post(e.post, r.me, e.sharing, false)).collect(Collectors.toList());
        ObjectNode answer = Views.ok("data", data);
        if (extra != null) answer.setAll(extra);
        return answer;
    }

    /** The user's own posts, what they shared, and what was shared with or tagged to them. */
    private ObjectNode userWall(Req r) {
        Store.User owner = s.user(r.pathLong("user_id"));
        boolean mine = owner.id == r.me.id;
        List<Entry> entries = new ArrayList<>();
        for (Store.Post p : s.posts.values()) {
            if (p.userId == owner.id && p.groupId == 0 && p.approved) entries.add(new Entry(p, null));
        }
        for (Store.Sharing sh : s.sharings.values()) {
            Store.Post p = s.posts.get(sh.postId);
            if (p == null || !p.approved || !s.canSee(r.me, p)) continue;
            if ((sh.fromUser == owner.id && !sh.viaWith) || (sh.toUser == owner.id && (mine || sh.viaWith))) {
                entries.add(new Entry(p, sh));
            }
        }
        entries.sort(Comparator.comparingLong(Entry::time).thenComparingLong(e -> e.post.id).thenComparing(e -> e.sharing != null).reversed());
        if (mine) owner.newOnMyWall = false;
        ObjectNode counters = Json.obj("reviews", s.activityCount(owner, "reviews"), "friends", owner.friends.size(),
                "groups", s.groupsOf(owner).size(), "friend_requests", mine ? s.incomingRequests(owner).size() : 0);
        ObjectNode userData = Json.obj("counters", counters, "my_wall", mine,
                "user_profile", v.appUser(owner, r.me), "badge", latestBadgeUrl(owner));
        return wall(r, entries, Json.obj("user_data", userData));
    }

    private String latestBadgeUrl(Store.User u) {
        String best = null;
        long bestTime = -1;
        for (var ladder : s.badges) {
            String type = ladder.get("badge_type").asText();
            int level = s.levelReached(u, ladder);
            Long since = level < 0 ? null : u.badgeSince.get(type + ":" + level);
            if (since != null && since >= bestTime) {
                bestTime = since;
                best = s.badgeItem(ladder, level).get("url").asText();
            }
        }
        return best;
    }

    // ---- likes, comments, shares ----

    private Store.Post visiblePost(Req r) {
        Store.Post p = s.post(r.pathLong("post_id"));
        if (!s.canSee(r.me, p)) throw Req.fail("NOT_ALLOWED", "This post is private");
        return p;
    }

    /** Answers the like count. */
    private ObjectNode like(Req r, boolean add) {
        Store.Post p = visiblePost(r);
        if (add && p.likes.add(r.me.id) && p.userId != r.me.id) s.users.get(p.userId).newOnMyWall = true;
        if (!add) p.likes.remove(r.me.id);
        return Views.ok("data", Json.obj("liked", p.likes.size()));
    }

    private ObjectNode likes(Req r) {
        Store.Post p = visiblePost(r);
        return Views.ok("data", p.likes.stream().map(id -> v.friendItem(s.users.get(id), r.me)).collect(Collectors.toList()));
    }

    /** Answers all comments of the post. */
    private ObjectNode addComment(Req r) {
        Store.Post p = visiblePost(r);
        String text = r.required("comment");
        checkText(text);
        Store.Comment c = new Store.Comment();
        c.id = s.nextId("comment");
        c.userId = r.me.id;
        c.text = text;
        c.ts = Store.now();
        p.comments.add(c);
        if (p.userId != r.me.id) s.users.get(p.userId).newOnMyWall = true;
        return Views.ok("data", v.comments(p, r.me));
    }

    private Store.Comment comment(Store.Post p, long id) {
        return p.comments.stream().filter(c -> c.id == id).findFirst()
                .orElseThrow(() -> Req.fail("NOT_FOUND", "Comment not found"));
    }

    /** The new text comes in the query. */
    private ObjectNode editComment(Req r) {
        Store.Comment c = comment(visiblePost(r), r.pathLong("comment_id"));
        if (c.userId != r.me.id) throw Req.fail("NOT_ALLOWED", "You can edit only your own comments");
        String text = r.required("comment");
        checkText(text);
        c.text = text;
        return Views.ok("message", "Comment updated");
    }

    /** By the comment's author, the post's author or the group admin. */
    private ObjectNode deleteComment(Req r) {
        Store.Post p = visiblePost(r);
        Store.Comment c = comment(p, r.pathLong("comment_id"));
        Store.Group g = s.groups.get(p.groupId);
        if (c.userId != r.me.id && p.userId != r.me.id && (g == null || g.adminId != r.me.id)) {
            throw Req.fail("NOT_ALLOWED", "You can delete only your own comments");
        }
        p.comments.remove(c);
        return Views.ok("message", "Comment deleted");
    }

    /** to_user_id is a comma list of friends. */
    private ObjectNode share(Req r) {
        Store.Post p = visiblePost(r);
        List<Long> to = ids(r.path("to_user_id"));
        if (to.isEmpty()) throw Req.fail("MISSING_PARAMETER", "Choose at least one friend");
        for (long id : to) {
            if (!r.me.friends.contains(id)) throw Req.fail("NOT_FRIEND", "You can share only with your friends");
        }
        for (long id : to) {
            s.share(p, r.me.id, s.user(id), false);
        }
        return Views.ok("message", "Shared");
    }

    /** By whoever shared it or received it. */
    private ObjectNode removeSharing(Req r) {
        Store.Sharing sh = s.sharings.get(r.pathLong("sharing_id"));
        if (sh == null || (sh.fromUser != r.me.id && sh.toUser != r.me.id)) {
            throw Req.fail("NOT_FOUND", "Shared post not found");
        }
        s.sharings.remove(sh.id);
        return Views.ok("message", "Removed");
    }

    // ---- groups ----

    private static void requireAdmin(Store.Group g, Store.User me) {
        if (g.adminId != me.id) throw Req.fail("NOT_ALLOWED", "Only the group admin can do this");
    }

    /** Creates (g null) or edits a group: name, type and an optional image. */
    private ObjectNode saveGroup(Req r, Store.Group g) {
        if (g != null) requireAdmin(g, r.me);
        String name = r.required("name");
        String type = r.param("type", g == null ? "public" : g.type);
        if (!GROUP_TYPES.contains(type)) throw Req.fail("BAD_PARAMETER", "Unknown group type " + type);
        for (Store.Group other : s.groups.values()) {
            if (other != g && other.name.equalsIgnoreCase(name)) {
                throw Req.fail("GROUP_EXISTS", "A group with this name already exists", 1062);
            }
        }
        if (g == null) {
            g = new Store.Group();
            g.id = s.nextId("group");
            g.adminId = r.me.id;
            g.created = Store.now();
            g.members.add(r.me.id);
            s.groups.put(g.id, g);
        }
        g.name = name;
        g.type = type;
        Req.Part image = r.files.get("image");
        if (image != null && image.data.length > 0) g.icon = s.storePhoto(image);
        return Views.ok("data", Json.obj("group_id", g.id));
    }

    /** The group and its posts. */
    private ObjectNode removeGroup(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        requireAdmin(g, r.me);
        deleteGroup(g);
        return Views.ok("message", "Group deleted");
    }

    private void deleteGroup(Store.Group g) {
        new ArrayList<>(s.posts.values()).stream().filter(p -> p.groupId == g.id).forEach(s::removePost);
        s.groups.remove(g.id);
    }

    private ObjectNode groupList(List<Store.Group> all, Req r) {
        return Views.ok("data", Store.page(all, r.offset(), r.limit(20)).stream().map(g -> v.group(g, r.me))
                .collect(Collectors.toList()), "count", all.size());
    }

    /** By name, every type (a private group's wall stays its members' own). */
    private ObjectNode searchGroups(Req r) {
        return groupList(s.groups.values().stream()
                .filter(g -> Store.matches(r.param("name"), g.name))
                .sorted(Comparator.comparing((Store.Group g) -> g.name.toLowerCase()))
                .collect(Collectors.toList()), r);
    }

    private ObjectNode groupsOfUser(Req r) {
        Store.User owner = s.user(r.pathLong("user_id"));
        return groupList(s.groupsOf(owner).stream()
                .filter(g -> owner.id == r.me.id || !"private".equals(g.type) || g.members.contains(r.me.id))
                .filter(g -> Store.matches(r.param("name"), g.name)).collect(Collectors.toList()), r);
    }

    /** Approved posts; a private group's wall only for members. */
    private ObjectNode groupWall(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        if ("private".equals(g.type) && !g.members.contains(r.me.id)) {
            throw Req.fail("NOT_MEMBER", "This group is private");
        }
        List<Entry> entries = s.posts.values().stream().filter(p -> p.groupId == g.id && p.approved)
                .sorted(Comparator.comparingLong((Store.Post p) -> p.ts).thenComparingLong(p -> p.id).reversed())
                .map(p -> new Entry(p, null)).collect(Collectors.toList());
        if (g.members.contains(r.me.id)) r.me.newInMyGroup = false;
        return wall(r, entries, Json.obj("group_info", v.group(g, r.me)));
    }

    private ObjectNode pendingPosts(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        requireAdmin(g, r.me);
        List<Entry> entries = s.posts.values().stream().filter(p -> p.groupId == g.id && !p.approved)
                .sorted(Comparator.comparingLong((Store.Post p) -> p.ts).thenComparingLong(p -> p.id).reversed())
                .map(p -> new Entry(p, null)).collect(Collectors.toList());
        return wall(r, entries, Json.obj("group_info", v.group(g, r.me)));
    }

    private ObjectNode approvePost(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        requireAdmin(g, r.me);
        Store.Post p = s.post(r.pathLong("post_id"));
        if (p.groupId != g.id) throw Req.fail("NOT_FOUND", "Post not found in this group");
        if (!p.approved) {
            p.approved = true;
            s.announce(p);
        }
        return Views.ok("data", Json.obj("approved", true));
    }

    /** Users asking to join (AppUser list). */
    private ObjectNode joinRequests(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        requireAdmin(g, r.me);
        List<Long> ids = Store.page(new ArrayList<>(g.joinRequests), r.offset(), r.limit(20));
        return Views.ok("data", ids.stream().map(id -> v.appUser(s.users.get(id), r.me)).collect(Collectors.toList()));
    }

    /** Approves or rejects a join request. */
    private ObjectNode answerJoinRequest(Req r, boolean approve) {
        Store.Group g = s.group(r.pathLong("group_id"));
        requireAdmin(g, r.me);
        Store.User u = s.user(r.pathLong("user_id"));
        if (!g.joinRequests.remove(u.id)) throw Req.fail("NOT_FOUND", "No request from this user");
        if (approve) {
            g.members.add(u.id);
            u.newInMyGroup = true;
        }
        return Views.ok("message", approve ? "Request approved" : "Request rejected");
    }

    /** group_joined 1 = member now (public group), 0 = request pending. */
    private ObjectNode join(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        if (!g.members.contains(r.me.id)) {
            if ("public".equals(g.type)) {
                g.members.add(r.me.id);
            } else if (g.joinRequests.add(r.me.id)) {
                s.users.get(g.adminId).newInMyGroup = true;
            }
        }
        return Views.ok("data", Json.obj("group_joined", g.members.contains(r.me.id) ? 1 : 0));
    }

    /** Leaves the group or cancels the request. A leaving admin hands over to the next member. */
    private ObjectNode leave(Req r) {
        Store.Group g = s.group(r.pathLong("group_id"));
        if (g.joinRequests.remove(r.me.id)) return Views.ok("data", Json.obj("deleted", true));
        if (!g.members.remove(r.me.id)) throw Req.fail("NOT_MEMBER", "You are not in this group");
        g.muted.remove(r.me.id);
        if (g.adminId == r.me.id) {
            if (g.members.isEmpty()) deleteGroup(g);
            else g.adminId = g.members.iterator().next();
        }
        return Views.ok("data", Json.obj("deleted", true));
    }

    /** Mute or unmute. */
    private ObjectNode mute(Req r, boolean mute) {
        Store.Group g = s.group(r.pathLong("group_id"));
        if (!g.members.contains(r.me.id)) throw Req.fail("NOT_MEMBER", "You are not in this group");
        if (mute) g.muted.add(r.me.id);
        else g.muted.remove(r.me.id);
        return Views.ok();
    }

    // ---- helpers ----

    /** "3,7,9" as ids; null or blank gives none. */
    static List<Long> ids(String list) {
        List<Long> out = new ArrayList<>();
        if (list == null) return out;
        for (String part : list.split(",")) {
            if (part.trim().isEmpty()) continue;
            try {
                out.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                throw Req.fail("BAD_PARAMETER", "Not a user id: " + part);
            }
        }
        return out;
    }

    /** Characters outside the BMP (emoji) are refused as the original's MySQL utf8 columns did (1366). */
    static void checkText(String text) {
        if (text != null && text.codePoints().anyMatch(cp -> cp > 0xFFFF)) {
            throw Req.fail("DB_ERROR", "Emoji can't be saved, please remove them", 1366);
        }
    }

    /** Width and height of a PNG or JPEG, else a 4:3 default. */
    static int[] imageSize(byte[] d) {
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new int[]{readInt(d, 16, 4), readInt(d, 20, 4)};
        }
        if (d.length > 4 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            int i = 2;
            while (i + 9 < d.length && (d[i] & 0xff) == 0xff) {
                int marker = d[i + 1] & 0xff;
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    return new int[]{readInt(d, i + 7, 2), readInt(d, i + 5, 2)};
                }
                i += 2 + readInt(d, i + 2, 2);
            }
        }
        return new int[]{640, 480};
    }

    private static int readInt(byte[] d, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v = (v << 8) | (d[at + i] & 0xff);
        return v;
    }
}
