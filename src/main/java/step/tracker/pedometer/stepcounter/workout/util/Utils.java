package step.tracker.pedometer.stepcounter.workout.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
     * The download's id, from its URL, folder and file name: the hash of the MD5 hex of the three
     * joined by the path separator, the way the downloader numbers its downloads.
     */
    public static int computeKey(String url, String dirPath, String fileName) {
        String text = url + File.separator + dirPath + File.separator + fileName;
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString().hashCode();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return text.hashCode();
        }
    }
}
