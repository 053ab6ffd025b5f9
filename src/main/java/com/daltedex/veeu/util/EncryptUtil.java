/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns 40 lowercase hex characters, or an empty
 * string for null input or a missing algorithm.
 */
package com.daltedex.veeu.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes for share links. */
public class EncryptUtil {

    public static String encryptSHA1ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff keeps negative bytes to two digits, so -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
