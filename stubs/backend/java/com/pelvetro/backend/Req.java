/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): one parsed request.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Method, decoded path segments, query, the "token" header and the body as the app's requests build
 * it: multipart (form-data or mixed) text parts and file parts, x-www-form-urlencoded fields, or JSON.
 */
final class Req {

    /** A file part of a multipart body. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** An app error (HTTP 200, code other than "OK") or, with status 401, a bad token. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final int mysqlErrorCode;
        final int status;

        Fail(int status, String code, String message, int mysqlErrorCode) {
            super(message);
            this.status = status;
            this.code = code;
            this.mysqlErrorCode = mysqlErrorCode;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String method;
    final List<String> segments = new ArrayList<>();
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final Map<String, String> pathParams = new HashMap<>();
    final String token;
    JsonNode json;
    /** The signed-in user, set by the dispatcher for routes that need a token. */
    Store.User me;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) segments.add(decode(s, false));
        }
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        token = ex.getRequestHeaders().getFirst("token");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, boundary(type));
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (lower.contains("json")) {
            json = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (json != null && json.isObject()) {
                json.fields().forEachRemaining(e -> form.put(e.getKey(),
                        e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString()));
            }
        }
    }

    // ---- parameters ----

    /** A form field, else a query parameter, else null. */
    String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** A non-blank form/query value, or an app error naming the missing field. */
    String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw fail("MISSING_PARAMETER", "Missing parameter: " + name);
        }
        return v.trim();
    }

    int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw fail("BAD_PARAMETER", "Not a number: " + name);
        }
    }

    long longParam(String name, long def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw fail("BAD_PARAMETER", "Not a number: " + name);
        }
    }

    String path(String name) {
        return pathParams.get(name);
    }

    long pathLong(String name) {
        try {
            return Long.parseLong(pathParams.get(name));
        } catch (NumberFormatException e) {
            throw fail("NOT_FOUND", "Unknown " + name + ": " + pathParams.get(name));
        }
    }

    int limit(int def) {
        int l = intParam("limit", def);
        return l <= 0 ? def : l;
    }

    int offset() {
        return Math.max(0, intParam("offset", 0));
    }

    // ---- errors ----

    static Fail fail(String code, String message) {
        return new Fail(200, code, message, 0);
    }

    static Fail fail(String code, String message, int mysqlErrorCode) {
        return new Fail(200, code, message, mysqlErrorCode);
    }

    static Fail unauthorized() {
        return new Fail(401, "UNAUTHORIZED", "Invalid or expired token", 0);
    }

    // ---- parsing ----

    private static String decode(String s, boolean plusIsSpace) {
        if (!plusIsSpace) s = s.replace("+", "%2B");
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            into.putIfAbsent(k, v);
        }
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    /**
     * Splits the body at "--boundary" lines; each part is headers, a blank line, and data up to the
     * CRLF before the next delimiter. Parts with a filename go to files, the rest to form (UTF-8).
     */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                addPart(headers, data);
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] data) {
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            if (key.equals("content-disposition")) disposition = line.substring(colon + 1).trim();
            if (key.equals("content-type")) type = line.substring(colon + 1).trim();
        }
        if (disposition == null) return;
        Matcher n = NAME.matcher(disposition);
        if (!n.find()) return;
        String name = n.group(1).replace("%22", "\"");
        Matcher f = FILENAME.matcher(disposition);
        if (f.find()) {
            files.put(name, new Part(name, f.group(1), type, data));
        } else {
            form.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
