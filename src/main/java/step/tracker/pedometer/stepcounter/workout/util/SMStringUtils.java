/*
 * Finds a keyword in an id string and returns the run of digits after it as a string, leaving the
 * parsing to the caller.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.text.TextUtils;

/**
 * Pulls numbers out of the legacy achievement ids, which name a keyword and its goal, such as
 * "DAYS_7" or "COMBO3".
 */
public class SMStringUtils {
    /**
     * The digits that follow keyword in text (separators between them skipped), or "" when the
     * keyword is missing or no digit follows it.
     */
    public static String extractValue(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return "";
        }
        int index = text.indexOf(keyword);
        if (index < 0) {
            return "";
        }
        int i = index + keyword.length();
        // Only the first occurrence of the keyword counts. For "DAYS_7" with "DAYS", scanning
        // starts at index 4, skips '_', and substring(5, 6) gives "7".
        while (i < text.length() && !Character.isDigit(text.charAt(i))) {
            i++;
        }
        int start = i;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
            i++;
        }
        // When no digit follows, start and i both equal the text length, so the result is empty.
        return text.substring(start, i);
    }
}
