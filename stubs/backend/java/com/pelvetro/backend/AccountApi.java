/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): accounts, sessions,
 * activation, profile, friends, events, badges, help, reports and the paid access level.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Endpoints under /users (login, registration, profile, friends, events, badges), /abuse, /review,
 * /help, /user/pay, /beacon and /post/{id}/report_spam.
 */
final class AccountApi {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** The in-app product of the purchase flow (PurchaseFlowController) and the level it grants. */
    private static final String PRO_PRODUCT = "winepickerpro";
    private static final int PRO_LEVEL = 5;
    /** The app's R.string.purchase_salt: access_key is the MD5 of the session token and this salt. */
    private static final String PURCHASE_SALT = "stand-in-salt";
    /** The app's R.string.purchase_base64EncodedPublicKey (X.509, RSA): Play receipts verify against it. */
    private static final String PURCHASE_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3ghGDeutsiB1yALD7gnQxyjp1CNIAq4g8OXzMHKvJcAtOvWJWnmw5+0K"
            + "rJ4d0qfGw9bNx8EinPTkTFwTLHRTc4HNjOzsOAIJ71xT5ZMnBpY/Gs6JZenxPw/2+5SiogZECCWUBo3KDMhQ6WquTCIgGlA/OLcs"
            + "vh2xVZrdLRL+niaTgq1rW6g5Z+emUDwOXvEC0018oJ1mUna1t0HwqLi4Gn6FB2J9PHxX0SCKyaCgEJ37rO8jm2v28VTk0VhnsAik"
            + "ogQRM0Z9pOkCimoJGyPayXinpDOZzGUACh+2pVwkEYZz3ODCXTGdCpgzoD2khq94s5krLvDr8ttooee5bkIBrQIDAQAB";

    private final Store s;
    private final Views v;

    AccountApi(Store store, Views views) {
        this.s = store;
        this.v = views;
    }

    void register(BackendServer b) {
        b.onPublic("GET", "/users/login", this::validateToken);
        b.onPublic("POST", "/users/login", this::login);
        b.on("PUT", "/users/login", this::changePassword);
        b.on("DELETE", "/users/login", this::facebookUnlink);
        b.onPublic("GET", "/users/logout", this::logout);
        b.onPublic("POST", "/users", this::registerOrLink);
        b.on("GET", "/users", this::profileOrSearch);
        b.on("PUT", "/users", this::editProfile);
        b.on("POST", "/users/photo", this::uploadPhoto);
        b.on("POST", "/users/activate", this::activate);
        b.on("GET", "/users/resend_pin", this::resendPin);
        b.onPublic("POST", "/users/reset_password", this::resetPassword);
        b.on("POST", "/users/friends", this::invite);
        b.on("GET", "/users/friends", r -> friends(r, r.me));
        b.on("GET", "/users/{user_id}/friends", r -> friends(r, s.user(r.pathLong("user_id"))));
        b.on("POST", "/users/friends/{user_id}", this::befriend);
        b.on("DELETE", "/users/friends/{user_id}", this::unfriend);
        b.on("GET", "/users/events", this::events);
        b.on("POST", "/users/events", this::updateEvent);
        b.on("DELETE", "/users/{key_query}/event", this::removeEvent);
        b.on("GET", "/users/{user_id}/badges", this::badges);
        b.on("GET", "/help", this::help);
        b.on("POST", "/abuse", this::abuse);
        b.on("POST", "/review", this::reviewApp);
        b.on("POST", "/post/{postId}/report_spam/{type}", this::reportSpam);
        b.on("POST", "/user/pay", this::pay);
        b.on("GET", "/beacon/{beaconId}/{userId}", this::beacon);
    }

    // ---- sessions ----

    /** Answers 200 even for a bad token (the launch screen can't take a 401). */
    private ObjectNode validateToken(Req r) {
        Store.User u = s.byToken(r.token);
        return Views.ok("data", Json.obj("token_valid", u != null, "access_level", u == null ? 0 : u.accessLevel()));
    }

    /** E-mail + password, or a Facebook or Google token. */
    private ObjectNode login(Req r) {
        Store.User u;
        String via;
        if (r.param("facebook") != null) {
            u = socialAccount(r.param("facebook"), "facebook");
            via = "facebook";
        } else if (r.param("google") != null) {
            u = socialAccount(r.param("google"), "google");
            via = "google+";
        } else {
            String email = r.param("email", "").trim();
            u = s.byEmail(email);
            if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
                throw Req.fail("WRONG_CREDENTIALS", "Wrong e-mail or password", 1);
            }
            via = "regular";
        }
        if (u.suspended) {
            throw Req.fail("SUSPENDED", "This account is suspended", 2);
        }
        u.loggedVia = via;
        return v.login(u, startSession(u, r));
    }

    private String startSession(Store.User u, Req r) {
        String push = r.param("push_token");
        if (push != null && !push.isEmpty()) u.pushTokens.add(push);
        return s.newToken(u);
    }

    /**
     * The account behind a sign-in token. The sign-in stand-ins hand over "fb:ID:EMAIL[:NAME]" or
     * "google:ID:EMAIL[:NAME]"; any other non-empty token maps to a stable id derived from it. The
     * account is found by provider id, then by e-mail (and linked), else created: e-mail counts as
     * verified, the disclaimer is still to accept.
     */
    private Store.User socialAccount(String token, String provider) {
        if (token.trim().isEmpty()) throw Req.fail("BAD_TOKEN", "Empty " + provider + " token");
        String[] parts = token.split(":", 4);
        String id = socialId(token);
        String email = null;
        String name = null;
        if (parts.length >= 2 && parts[0].matches("(?i)fb|facebook|google|gp|g")) {
            if (parts.length > 2 && EMAIL.matcher(parts[2]).matches()) email = parts[2];
            if (parts.length > 3) name = parts[3];
        }
        boolean fb = provider.equals("facebook");
        for (Store.User u : s.users.values()) {
            if (id.equals(fb ? u.facebookId : u.googleId)) return u;
        }
        Store.User u = s.byEmail(email);
        if (u == null) {
            u = new Store.User(s.nextId("user"));
            u.email = email != null ? email : id + "@" + provider + ".example";
            String display = name != null ? name
                    : email != null ? email.substring(0, email.indexOf('@')) : provider + " user";
            String[] names = display.replace('.', ' ').trim().split("\\s+", 2);
            u.firstName = capitalize(names[0]);
            u.lastName = names.length > 1 ? capitalize(names[1]) : "";
            u.pinVerified = true;
            s.users.put(u.id, u);
        }
        if (fb) u.facebookId = id;
        else u.googleId = id;
        return u;
    }

    /** The provider's user id behind a sign-in token: ID of "fb:ID:..." / "google:ID:...", else derived. */
    private static String socialId(String token) {
        String[] parts = token.split(":", 4);
        return parts.length >= 2 && parts[0].matches("(?i)fb|facebook|google|gp|g") ? parts[1]
                : Store.digest("SHA-256", token).substring(0, 16);
    }

    /** Ends the session and forgets the push token; always 200. */
    private ObjectNode logout(Req r) {
        Store.User u = s.byToken(r.token);
        if (u != null) {
            s.tokens.remove(r.token);
            if (r.param("push_token") != null) u.pushTokens.remove(r.param("push_token"));
        }
        return Views.ok("message", "Logged out");
    }

    // ---- registration, activation, passwords ----

    /** Without a token (registration) or with one (link Facebook). */
    private ObjectNode registerOrLink(Req r) {
        if (r.token != null) {
            Store.User me = s.byToken(r.token);
            if (me == null) throw Req.unauthorized();
            String fbId = socialId(r.required("facebook"));
            for (Store.User other : s.users.values()) {
                if (other != me && fbId.equals(other.facebookId)) {
                    throw Req.fail("FACEBOOK_IN_USE", "This Facebook account is linked to another user");
                }
            }
            me.facebookId = fbId;
            return v.login(me, r.token);
        }
        String email = r.required("email");
        String password = r.param("password", "");
        if (!EMAIL.matcher(email).matches()) throw Req.fail("BAD_EMAIL", "Please enter a valid e-mail address");
        if (password.length() < 4) throw Req.fail("BAD_PASSWORD", "The password needs at least 4 characters");
        if (s.byEmail(email) != null) throw Req.fail("EMAIL_EXISTS", "This e-mail is already registered", 1062);
        Store.User u = new Store.User(s.nextId("user"));
        u.email = email;
        u.password = password;
        u.firstName = r.required("first_name");
        u.lastName = r.param("last_name", "").trim();
        u.pin = s.newPin();
        s.users.put(u.id, u);
        return v.login(u, startSession(u, r));
    }

    /** type=disclaimer accepts the terms; type=email checks the PIN. */
    private ObjectNode activate(Req r) {
        String type = r.required("type");
        if (type.equals("disclaimer")) {
            r.me.disclaimerAccepted = true;
        } else if (type.equals("email")) {
            if (!r.me.pinVerified) {
                if (r.me.pin == null || !r.me.pin.equals(r.param("pin", "").trim())) {
                    throw Req.fail("WRONG_PIN", "The PIN is not correct");
                }
                r.me.pinVerified = true;
            }
        } else {
            throw Req.fail("BAD_PARAMETER", "Unknown activation type: " + type);
        }
        return v.login(r.me, r.token);
    }

    /** Issues a new PIN (readable by tests through BackendServer.pinFor). */
    private ObjectNode resendPin(Req r) {
        if (r.me.pinVerified) return Views.ok("message", "Your e-mail is already verified");
        r.me.pin = s.newPin();
        return Views.ok("message", "A new PIN was sent to " + r.me.email);
    }

    /** Sets a new random password and "e-mails" it (BackendServer.resetPasswordFor). */
    private ObjectNode resetPassword(Req r) {
        Store.User u = s.byEmail(r.required("email"));
        if (u == null) throw Req.fail("NOT_FOUND", "No account uses this e-mail");
        u.password = s.randomHex(4);
        u.lastResetPassword = u.password;
        return Views.ok("message", "A new password was sent to " + u.email);
    }

    private ObjectNode changePassword(Req r) {
        if (r.me.password != null && !r.me.password.equals(r.param("old_password"))) {
            throw Req.fail("WRONG_PASSWORD", "The current password is not correct");
        }
        String fresh = r.param("new_password", "");
        if (fresh.length() < 4) throw Req.fail("BAD_PASSWORD", "The password needs at least 4 characters");
        r.me.password = fresh;
        return v.login(r.me, r.token);
    }

    private ObjectNode facebookUnlink(Req r) {
        if (!"true".equals(r.param("facebook"))) throw Req.fail("BAD_PARAMETER", "Nothing to unlink");
        if (r.me.facebookId == null) throw Req.fail("NOT_LINKED", "No Facebook account is linked");
        if (r.me.password == null && r.me.googleId == null) {
            throw Req.fail("LAST_LOGIN", "Set a password before unlinking Facebook");
        }
        r.me.facebookId = null;
        return v.login(r.me, r.token);
    }

    // ---- profile ----

    /** Own profile, or people search when "query" is given. */
    private ObjectNode profileOrSearch(Req r) {
        if (r.param("query") == null) return v.login(r.me, r.token);
        List<Store.User> found = s.users.values().stream()
                .filter(u -> u.id != r.me.id && Store.matches(r.param("query"), Store.fullName(u), u.email))
                .collect(Collectors.toList());
        return friendList(found, r);
    }

    /** first_name, last_name, notifications ("1".."7" and "e"). */
    private ObjectNode editProfile(Req r) {
        if (r.form.containsKey("first_name")) {
            if (r.form.get("first_name").trim().isEmpty()) throw Req.fail("BAD_PARAMETER", "The first name can't be empty");
            r.me.firstName = r.form.get("first_name").trim();
        }
        if (r.form.containsKey("last_name")) r.me.lastName = r.form.get("last_name").trim();
        if (r.form.containsKey("notifications")) {
            String n = r.form.get("notifications");
            if (!n.matches("[1-7e]*")) throw Req.fail("BAD_PARAMETER", "Unknown notification setting: " + n);
            r.me.notifications = n;
        }
        return v.login(r.me, r.token);
    }

    private ObjectNode uploadPhoto(Req r) {
        Req.Part image = r.files.get("image");
        if (image == null || image.data.length == 0) throw Req.fail("MISSING_PARAMETER", "No image sent");
        r.me.photo = s.storePhoto(image);
        return v.login(r.me, r.token);
    }

    // ---- friends ----

    private ObjectNode friendList(List<Store.User> all, Req r) {
        int limit = r.limit(20);
        return Views.ok("data", Store.page(all, r.offset(), limit).stream().map(u -> v.friendItem(u, r.me))
                .collect(Collectors.toList()), "count", all.size());
    }

    /** Own friends (requests received first, then friends) or another user's friends. */
    private ObjectNode friends(Req r, Store.User owner) {
        String search = r.param("search");
        List<Store.User> all = new ArrayList<>();
        if (owner == r.me) all.addAll(s.incomingRequests(owner));
        owner.friends.stream().map(s.users::get).forEach(all::add);
        all.removeIf(u -> !Store.matches(search, Store.fullName(u), u.email));
        // The received requests come first in the list, but the count is of friends alone.
        return friendList(all, r).put("count", all.stream().filter(u -> owner.friends.contains(u.id)).count());
    }

    /** Accepts a request the other user sent, else sends one. Answers the new status. */
    private ObjectNode befriend(Req r) {
        Store.User other = s.user(r.pathLong("user_id"));
        if (other == r.me) throw Req.fail("BAD_PARAMETER", "You can't befriend yourself");
        int status = s.friendStatus(r.me, other);
        if (status == 3) {
            other.requestsOut.remove(r.me.id);
            r.me.friends.add(other.id);
            other.friends.add(r.me.id);
            other.newInMyFriends = true;
            s.newBadge(r.me, "friends");
            s.newBadge(other, "friends");
        } else if (status == 0) {
            r.me.requestsOut.add(other.id);
            other.newInMyFriends = true;
        }
        return Views.ok("data", Json.obj("friend", s.friendStatus(r.me, other)));
    }

    /** Unfriends, cancels a sent request or declines a received one. */
    private ObjectNode unfriend(Req r) {
        Store.User other = s.user(r.pathLong("user_id"));
        r.me.friends.remove(other.id);
        other.friends.remove(r.me.id);
        r.me.requestsOut.remove(other.id);
        other.requestsOut.remove(r.me.id);
        return Views.ok("data", Json.obj("friend", 0));
    }

    /** A friend request to a member, else an e-mail invitation (recorded as "invite"). */
    private ObjectNode invite(Req r) {
        String email = r.required("email");
        if (!EMAIL.matcher(email).matches()) throw Req.fail("BAD_EMAIL", "Please enter a valid e-mail address");
        Store.User other = s.byEmail(email);
        if (other == r.me) throw Req.fail("BAD_EMAIL", "This is your own e-mail");
        if (other != null) {
            if (s.friendStatus(r.me, other) == 0) {
                r.me.requestsOut.add(other.id);
                other.newInMyFriends = true;
            }
            return Views.ok("message", other.firstName + " is already on PelveTro: a friend request was sent");
        }
        s.record("invite", Json.obj("from", r.me.id, "email", email, "timestamp", Store.now()));
        return Views.ok("message", "Invitation sent to " + email);
    }

    // ---- events, badges, help ----

    private ObjectNode events(Req r) {
        Store.User me = r.me;
        return Views.ok("data", Json.obj("new_on_wall_tab", me.newOnWallTab, "new_on_my_wall", me.newOnMyWall,
                "new_in_my_group", me.newInMyGroup, "new_in_my_friends", me.newInMyFriends,
                "show_review_box", me.showReviewBox));
    }

    /** update_param=show_review_box stops asking for an app review. */
    private ObjectNode updateEvent(Req r) {
        if (!"show_review_box".equals(r.param("update_param"))) {
            throw Req.fail("BAD_PARAMETER", "Unknown event: " + r.param("update_param"));
        }
        r.me.showReviewBox = false;
        return Views.ok();
    }

    /** key_query friend / group clears that "new" flag. */
    private ObjectNode removeEvent(Req r) {
        switch (r.path("key_query")) {
            case "friend":
                r.me.newInMyFriends = false;
                break;
            case "group":
                r.me.newInMyGroup = false;
                break;
            default:
                throw Req.fail("NOT_FOUND", "Unknown event " + r.path("key_query"));
        }
        return Views.ok("data", Json.obj("deleted", true));
    }

    /** Owned ladders (current and next level) and the ladders not started yet. */
    private ObjectNode badges(Req r) {
        Store.User u = s.user(r.pathLong("user_id"));
        List<ObjectNode> owned = new ArrayList<>();
        List<ObjectNode> remaining = new ArrayList<>();
        for (JsonNode ladder : s.badges) {
            String type = ladder.get("badge_type").asText();
            s.newBadge(u, type);
            int level = s.levelReached(u, ladder);
            ObjectNode badge = Json.obj("title", Json.text(ladder, "title"),
                    "timestamp", level < 0 ? null : u.badgeSince.get(type + ":" + level),
                    "current", s.badgeItem(ladder, level), "next", s.badgeItem(ladder, level + 1));
            (level < 0 ? remaining : owned).add(badge);
        }
        return Views.ok("data", Json.obj("remaining", Json.obj("count", remaining.size(), "badges", remaining),
                "owned", Json.obj("count", owned.size(), "badges", owned)));
    }

    /** Everything when the data changed after the client's last update (its timestamp). */
    private ObjectNode help(Req r) {
        long current = s.help.get("timestamp").asLong();
        boolean updates = r.longParam("timestamp", 0) < current;
        return Views.ok("data", Json.obj("timestamp", current, "has_updates", updates,
                "issues", updates ? s.help.get("issues") : null));
    }

    // ---- reports ----

    private ObjectNode abuse(Req r) {
        String title = r.param("title", "").trim();
        String content = r.param("content", "").trim();
        if (title.isEmpty() && content.isEmpty()) throw Req.fail("MISSING_PARAMETER", "Please describe the problem");
        long id = s.nextId("abuse");
        s.record("abuse", Json.obj("abuse_id", id, "user_id", r.me.id, "title", title, "content", content));
        return Views.ok("data", Json.obj("abuse_id", (int) id), "message", "Thank you, we received your report");
    }

    private ObjectNode reviewApp(Req r) {
        int degree = r.intParam("degree", -1);
        if (degree < 0) throw Req.fail("MISSING_PARAMETER", "Missing parameter: degree");
        s.record("app_review", Json.obj("user_id", r.me.id, "title", r.param("title"), "content", r.param("content"),
                "degree", degree));
        r.me.showReviewBox = false;
        return Views.ok();
    }

    /** type 1 spam, 2 offensive, 3 disagree; a second report of the same post is refused (1062). */
    private ObjectNode reportSpam(Req r) {
        Store.Post p = s.post(r.pathLong("postId"));
        int type = (int) r.pathLong("type");
        if (type < 1 || type > 3) throw Req.fail("BAD_PARAMETER", "Unknown report type " + type);
        for (ObjectNode old : s.reports.getOrDefault("spam", List.of())) {
            if (old.get("post_id").asLong() == p.id && old.get("user_id").asLong() == r.me.id) {
                throw Req.fail("DUPLICATE", "You have already reported this post", 1062);
            }
        }
        s.record("spam", Json.obj("post_id", p.id, "user_id", r.me.id, "type", type));
        return Views.ok("message", "Thank you, the post was reported");
    }

    // ---- purchase ----

    /**
     * #54: checks the access key (MD5 of token and salt), the receipt of the Play purchase (its
     * SHA1withRSA signature against the app's public key, product, state, one use per purchase token)
     * and grants the paid access level. The only way an account gets level 5.
     */
    private ObjectNode pay(Req r) {
        String key = r.required("access_key");
        if (!key.equals(Store.digest("MD5", r.token + PURCHASE_SALT))) {
            throw Req.fail("BAD_KEY", "Invalid access key");
        }
        if (!signedByPlay(r.required("receipt"), r.required("signature"))) {
            throw Req.fail("BAD_SIGNATURE", "The receipt's signature is not valid");
        }
        if (r.param("user_id") != null && r.longParam("user_id", 0) != r.me.id) {
            throw Req.fail("BAD_PARAMETER", "The purchase belongs to another user");
        }
        JsonNode receipt = Json.parse(r.required("receipt"));
        if (receipt == null || !receipt.isObject()) throw Req.fail("BAD_RECEIPT", "The receipt can't be read");
        if (!PRO_PRODUCT.equals(Json.text(receipt, "productId"))) {
            throw Req.fail("BAD_RECEIPT", "Unknown product " + Json.text(receipt, "productId"));
        }
        if (receipt.path("purchaseState").asInt(0) != 0) throw Req.fail("BAD_RECEIPT", "The purchase is not completed");
        String purchaseToken = Json.text(receipt, "purchaseToken");
        for (ObjectNode old : s.reports.getOrDefault("purchase", List.of())) {
            if (purchaseToken != null && purchaseToken.equals(Json.text(old, "purchase_token"))
                    && old.get("user_id").asLong() != r.me.id) {
                throw Req.fail("DUPLICATE", "This purchase was already used", 1062);
            }
        }
        s.record("purchase", Json.obj("user_id", r.me.id, "product", PRO_PRODUCT, "purchase_token", purchaseToken,
                "platform", r.param("platform")));
        r.me.paidLevel = Math.max(r.me.paidLevel, PRO_LEVEL);
        return v.login(r.me, r.token);
    }

    /** The place that owns the beacon. */
    private ObjectNode beacon(Req r) {
        for (ObjectNode p : s.places.values()) {
            if (r.path("beaconId").equals(Json.text(p, "beacon"))) {
                return Views.ok("data", Json.obj("restaurant_ID", Json.text(p, "gplace_id"),
                        "image", Json.text(p, "image_url"), "header_message", "Welcome to " + Json.text(p, "name"),
                        "body_message", "Let PelveTro pick the best wine of this list for your dishes.",
                        "steplist_message", "1. Tap Pick wine\n2. Choose your dishes\n3. Enjoy"));
            }
        }
        throw Req.fail("NOT_FOUND", "Unknown beacon");
    }

    // ---- helpers ----

    /** Whether the base64 signature is the SHA1withRSA signature of the receipt's UTF-8 bytes. */
    private static boolean signedByPlay(String receipt, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PURCHASE_PUBLIC_KEY))));
            verifier.update(receipt.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }
}
