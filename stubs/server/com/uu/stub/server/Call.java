/*
 * Gives endpoint code trimmed string access to one request; need turns a missing field into a
 * Fail.
 */
package com.uu.stub.server;

import java.util.Map;

/** One POST as the endpoints see it: its path, its headers and its JSON body as strings. */
final class Call {
    final String path;
    private final Map<String, String> headers; // names in lower case
    private final Map<String, String> body;

    Call(String path, Map<String, String> headers, Map<String, String> body) {
        this.path = path;
        this.headers = headers;
        this.body = body;
    }

    /** A body field, trimmed; "" when absent or null. */
    String get(String key) {
        String v = body.get(key);
        return v == null ? "" : v.trim();
    }

    /** A body field that must be present, else status 1001 with the given message. */
    String need(String key, String msg) {
        String v = get(key);
        if (v.isEmpty()) throw new Fail(1001, msg);
        return v;
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v.trim();
    }
}
