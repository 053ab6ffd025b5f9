/*
 * Parsing and copying helpers for arrays held by the course beans.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers for the course beans.
 */
public class HiArraysUtils {
    /**
     * Reads the integers of a list text such as "[1, 2, 3]" or "1,2,3"; null for an empty text.
     * A part that is not a number is skipped.
     */
    public static int[] parseIntArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        // Brackets are stripped and each comma-separated part is parsed, so "[1, x, 3]" gives {1,
        // 3} and "[]" gives an empty array, not null.
        for (String part : text.replace("[", "").replace("]", "").split(",")) {
            try {
                values.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /** A new modifiable list of the array's items; null for a null array. */
    public static <T> List<T> toList(T[] array) {
        // Copied into an ArrayList because Arrays.asList is fixed-size; the copy accepts add and
        // remove.
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }
}
