/*
 * Turns a UTF-8 string into the Base64 message the class comment describes, and back again.
 * encrypt and decrypt share the key, the transformation and the IV-first layout, so the two ends
 * must agree on all three.
 */
package com.eldedor.android.resource.ui.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of what the app exchanges with its servers (switch config, anti-cheat and record
 * verification): AES-128/CBC with PKCS#5 padding under the protocol's key, a random IV in front of
 * the cipher text, the whole in Base64 (no line breaks). The servers use the same.
 */
public class CoreHelper {
    private static final byte[] KEY = "st3pC0unt3rC0re!".getBytes(StandardCharsets.US_ASCII);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The AES block size, which is also the length of the IV prefix.
     */
    private static final int IV_LENGTH = 16;

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call, so the same text encrypts to different output each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // PKCS#5 pads to whole 16-byte blocks: 3 bytes of text give 16 bytes, 16 bytes give
            // 32, and even empty text gives one block. The output is therefore always longer than
            // IV_LENGTH.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The transformation and key are fixed, so a failure here comes from the environment
            // and not from the input; it surfaces unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when encoded is not a message under the protocol's key. */
    public static String decrypt(String encoded) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, which keeps
        // to the documented contract.
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        // Input no longer than the IV cannot hold even one cipher block, and encrypt always emits
        // at least one.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encoded message");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key, bad padding and cipher setup failures all surface as the same
            // IllegalArgumentException.
            throw new IllegalArgumentException("not an encoded message", e);
        }
    }
}
