/*
 * Shared Gson wrapper. toJson returns a readable message instead of failing on null, and fromJson
 * returns null for null or empty input.
 */
package com.lannera.operate.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static Gson gson = new GsonBuilder().create();

    public static String toJson(Object obj) {
        if (obj == null) return "obj is null";
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String str, Class<T> tClass) {
        if (str == null || "".equals(str)) {
            return null;
        } else {
            return gson.fromJson(str, tClass);
        }
    }
}
