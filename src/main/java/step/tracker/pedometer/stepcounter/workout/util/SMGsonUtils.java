/*
 * Serializes and parses JSON with a new Gson built for each call from the mode. MODE_EXPOSE_ONLY
 * drops fields without @Expose in both directions, so an unmarked field is neither written nor
 * read.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON through Gson. Mode 1 keeps to the fields marked @Expose (what the server's records hold);
 * any other mode takes every field.
 */
public class SMGsonUtils {
    public static final int MODE_EXPOSE_ONLY = 1;

    /**
     * A fresh builder on every call keeps the two modes from ever sharing configuration.
     */
    private static Gson gson(int mode) {
        GsonBuilder builder = new GsonBuilder();
        if (mode == MODE_EXPOSE_ONLY) {
            builder.excludeFieldsWithoutExposeAnnotation();
        }
        return builder.create();
    }

    public static String toJson(Object object, int mode) {
        return gson(mode).toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz, int mode) {
        return gson(mode).fromJson(json, clazz);
    }
}
