/*
 * Converts between List<String> and JSON array text, accepting null and invalid input.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of strings to and from JSON array text, as the course divisions store them.
 */
public class HiJsonTransferHelper {
    /** The strings of a JSON array text; an empty list when the text is no array. */
    public static List<String> parseStringList(String json) {
        List<String> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            // Invalid text throws here, before anything is added, so the result is then empty
            // rather than partial.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String toJsonString(List<String> list) {
        // A null list is written as "[]", which parseStringList reads back as an empty list.
        return list == null ? new JSONArray().toString() : new JSONArray(list).toString();
    }
}
