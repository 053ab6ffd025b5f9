/*
 * Gson helpers sharing one instance: toJson throws IOException on null input, and fromJson returns
 * null for null or empty text instead of parsing it.
 */
package com.daltedex.business.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class JsonTools {
    /**
     * Public and non-final, so any caller can replace the instance both methods use.
     */
    public static Gson gson;

    static {
        if (gson == null)
            gson = new GsonBuilder().create();
    }

    public static String toJson(Object o) throws IOException {
        if (o == null)
            throw new IOException("输入为null");
        else
            return gson.toJson(o);
    }

    public static <T> T fromJson(String cm, Class<T>TClass) {
        if (cm == null || "".equals(cm))
            return null;
        else
            return gson.fromJson(cm, TClass);
    }

}
