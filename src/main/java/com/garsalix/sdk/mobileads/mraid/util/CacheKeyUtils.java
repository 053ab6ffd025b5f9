/*
 * Derives fixed-length cache keys from arbitrary strings.
 */
package com.garsalix.sdk.mobileads.mraid.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheKeyUtils {
    /** A file-name-safe key: the hex MD5 of the given key. */
    public static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes each byte non-negative, so each one gives exactly two hex digits;
                // 16 bytes yield 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The fallback is the decimal String.hashCode, which can start with a minus sign.
            return String.valueOf(key.hashCode());
        }
    }
}
