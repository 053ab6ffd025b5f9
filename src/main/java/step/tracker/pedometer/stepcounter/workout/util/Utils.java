/*
 * Formats numbers with locale-aware grouping and derives an int key for a download from its URL,
 * folder and file name.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import java.io.File;
import java.text.NumberFormat;

/**
 * Number texts, and the key a download is known by.
 */
public class Utils {
    /** The number with the default locale's grouping, e.g. 10000 as "10,000". */
    public static String formatNumber(int number) {
        return NumberFormat.getInstance().format(number);
    }

    /**
     * The download's id, from its URL, folder and file name joined by the path separator: the id
     * the downloader gives the same download, so its events can be matched.
     */
    public static int computeKey(String url, String dirPath, String fileName) {
        // The separators keep the three parts apart in the hashed string. With a '/' separator,
        // url "u", folder "d" and name "f" hash as "u/d/f".
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }
}
