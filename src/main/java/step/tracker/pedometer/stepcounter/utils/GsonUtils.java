/*
 * Converts objects to and from JSON with one of two shared Gson instances, picked by a mode
 * number. Writing wraps Gson's parse failures in IOException, while reading returns null for them.
 */
package step.tracker.pedometer.stepcounter.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * JSON through Gson. Mode 1 honours @Expose: only exposed fields are read or written, each in the
 * direction its annotation allows.
 */
public class GsonUtils {
    public static final int MODE_EXPOSED_ONLY = 1;

    private static final Gson GSON = new Gson();
    private static final Gson EXPOSED_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Any mode other than 1, for example 0 or 5, uses the plain instance.
     */
    private static Gson gson(int mode) {
        return mode == MODE_EXPOSED_ONLY ? EXPOSED_GSON : GSON;
    }

    public static String toJson(Object obj) throws IOException {
        return toJson(obj, 0);
    }

    public static String toJson(Object obj, int mode) throws IOException {
        try {
            return gson(mode).toJson(obj);
        } catch (JsonParseException e) {
            // JsonParseException also covers JsonIOException, so callers only have to handle one
            // checked type.
            throw new IOException(e);
        }
    }

    /**
     * Returns null for malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz, int mode) {
        try {
            // Gson returns null for a null json string without throwing.
            return gson(mode).fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
