/*
 * Stand-in for the app's backend (the maker's REST server, which can't be had): JSON helpers.
 */
package com.pelvetro.backend;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds response objects from key/value pairs and reads the seed files. A null value leaves its key
 * out, so the app reads it as null/0.
 */
final class Json {

    static final ObjectMapper MAPPER = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    private static final JsonNodeFactory F = JsonNodeFactory.instance;

    private Json() {
    }

    /**
     * obj("a", 1, "b", "x") gives {"a":1,"b":"x"}.
     */
    static ObjectNode obj(Object... keyValues) {
        ObjectNode o = F.objectNode();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static ObjectNode put(ObjectNode o, String key, Object value) {
        if (value != null) {
            o.set(key, node(value));
        }
        return o;
    }

    static ArrayNode arr(Collection<?> items) {
        ArrayNode a = F.arrayNode();
        for (Object item : items) {
            a.add(node(item));
        }
        return a;
    }

    static JsonNode node(Object v) {
        if (v == null) return F.nullNode();
        if (v instanceof JsonNode) return (JsonNode) v;
        if (v instanceof String) return F.textNode((String) v);
        if (v instanceof Integer) return F.numberNode((Integer) v);
        if (v instanceof Long) return F.numberNode((Long) v);
        if (v instanceof Double) return F.numberNode((Double) v);
        if (v instanceof Boolean) return F.booleanNode((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        if (v instanceof Map) {
            ObjectNode o = F.objectNode();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                put(o, String.valueOf(e.getKey()), e.getValue());
            }
            return o;
        }
        return MAPPER.valueToTree(v);
    }

    /**
     * Reads /backend/NAME from the class path (comments allowed).
     */
    static JsonNode seed(String name) {
        try (InputStream in = Json.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("seed file missing on class path: /backend/" + name);
            }
            return MAPPER.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("bad seed file " + name, e);
        }
    }

    static JsonNode parse(String text) {
        try {
            return MAPPER.readTree(text);
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] bytes(JsonNode n) {
        try {
            return MAPPER.writeValueAsBytes(n);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text of a field, or null when absent or JSON null.
     */
    static String text(JsonNode n, String field) {
        JsonNode v = n == null ? null : n.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    static List<Long> longs(JsonNode array) {
        List<Long> out = new ArrayList<>();
        if (array != null) {
            array.forEach(x -> out.add(x.asLong()));
        }
        return out;
    }

    static List<String> strings(JsonNode array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            array.forEach(x -> out.add(x.asText()));
        }
        return out;
    }
}
