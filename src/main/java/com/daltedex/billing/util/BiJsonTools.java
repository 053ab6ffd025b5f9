/*
 * Wraps Gson's unchecked JsonParseException in IOException, so callers handle bad JSON the same
 * way as an I/O failure.
 */
package com.daltedex.billing.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * JSON through one shared Gson.
 */
public class BiJsonTools {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) throws IOException {
        try {
            return gson.toJson(object);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
        try {
            // A null json string gives null, not an exception. Callers must check the result.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
