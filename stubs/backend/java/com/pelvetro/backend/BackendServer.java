/*
 * Stand-in for the app's backend: replaces the maker's REST server (which can't be had) for tests and
 * local runs. It answers the 89 endpoints of the app's Retrofit interfaces (network/PelveTroApi*.java)
 * from in-memory state seeded from /backend/*.json on the class path.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * HTTP server on 127.0.0.1. Envelope rules: code "OK" on success; app errors are HTTP 200 with another
 * code, a message and mysql_error_code; HTTP 401 only for a missing or unknown token on a route that
 * needs one. Uploaded files are served back at /files/{id}.
 */
public final class BackendServer {

    /** Answers one matched route; returns the whole response object (envelope included). */
    interface Handler {
        ObjectNode handle(Req req);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            while (m.find()) {
                names.add(m.group(1));
            }
            this.pattern = Pattern.compile("^" + path.replaceAll("\\{\\w+}", "([^/]+)") + "$");
        }
    }

    /** A 1x1 PNG for seeded picture URLs (badges, flags, icons) that have no file of their own. */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private BackendServer() {
        Views views = new Views(store);
        new AccountApi(store, views).register(this);
        new WallApi(store, views).register(this);
        new WineApi(store, views).register(this);
        new PlaceApi(store, views).register(this);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port) with fresh seeded state.
     */
    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        b.store.baseUrl = b.baseUrl();
        b.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Standalone: java ... com.pelvetro.backend.BackendServer [port] (default 8080).
     */
    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PelveTro backend stand-in listening at " + b.baseUrl());
    }

    // ---- accessors for tests (server-side facts the app never shows) ----

    /** The e-mail PIN the server "sent" to this account, or null. */
    public String pinFor(String email) {
        synchronized (store) {
            Store.User u = store.byEmail(email);
            return u == null ? null : u.pin;
        }
    }

    /** The account's access level: -1 PIN pending, 0 disclaimer pending, 1 free, 5/9 paid; null if unknown. */
    public Integer accessLevelOf(String email) {
        synchronized (store) {
            Store.User u = store.byEmail(email);
            return u == null ? null : u.accessLevel();
        }
    }

    /** The server asks this account for a review of the app at its next events check. */
    public void askForReview(String email) {
        synchronized (store) {
            store.byEmail(email).showReviewBox = true;
        }
    }

    /** The password POST /users/reset_password last "e-mailed" to this account, or null. */
    public String resetPasswordFor(String email) {
        synchronized (store) {
            Store.User u = store.byEmail(email);
            return u == null ? null : u.lastResetPassword;
        }
    }

    public Long userIdOf(String email) {
        synchronized (store) {
            Store.User u = store.byEmail(email);
            return u == null ? null : u.id;
        }
    }

    public boolean isTokenValid(String token) {
        synchronized (store) {
            return store.byToken(token) != null;
        }
    }

    /**
     * What the app reported, as JSON texts, by kind: abuse, app_review, spam, missing_wine, bulk_reviews,
     * winecard_email, invite, purchase.
     */
    public List<String> reports(String kind) {
        synchronized (store) {
            return store.reports.getOrDefault(kind, List.of()).stream().map(Object::toString).collect(Collectors.toList());
        }
    }

    /** Wine-list photos uploaded for a place. */
    public int placePhotoCount(String gplaceId) {
        synchronized (store) {
            return store.placePhotos.getOrDefault(gplaceId, List.of()).size();
        }
    }

    // ---- routing ----

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    void onPublic(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            String path = "/" + String.join("/", req.segments);
            if (req.method.equals("GET") && req.segments.size() == 2
                    && (req.segments.get(0).equals("files") || req.segments.get(0).equals("static"))) {
                serveFile(ex, req.segments.get(0), req.segments.get(1));
                return;
            }
            Route route = null;
            Matcher m = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher candidate = r.pattern.matcher(path);
                if (candidate.matches()) {
                    pathKnown = true;
                    if (r.method.equals(req.method)) {
                        route = r;
                        m = candidate;
                        break;
                    }
                }
            }
            if (route == null) {
                send(ex, pathKnown ? 405 : 404, Views.error(pathKnown ? "METHOD_NOT_ALLOWED" : "NOT_FOUND",
                        "No endpoint " + req.method + " " + path, 0));
                return;
            }
            for (int i = 0; i < route.names.size(); i++) {
                req.pathParams.put(route.names.get(i), m.group(i + 1));
            }
            ObjectNode answer;
            synchronized (store) {
                try {
                    if (route.auth) {
                        req.me = store.byToken(req.token);
                        if (req.me == null) throw Req.unauthorized();
                    }
                    answer = route.handler.handle(req);
                } catch (Req.Fail f) {
                    send(ex, f.status, Views.error(f.code, f.getMessage(), f.mysqlErrorCode));
                    return;
                }
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Views.error("SERVER_ERROR", String.valueOf(e), 0));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String kind, String name) throws IOException {
        Store.Photo photo;
        synchronized (store) {
            photo = kind.equals("files") ? store.photos.get(name) : new Store.Photo(PIXEL, "image/png");
        }
        if (photo == null) {
            send(ex, 404, Views.error("NOT_FOUND", "No file " + name, 0));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", photo.contentType);
        ex.sendResponseHeaders(200, photo.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(photo.data);
        }
    }

    private static void send(HttpExchange ex, int status, ObjectNode body) throws IOException {
        byte[] bytes = Json.bytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
