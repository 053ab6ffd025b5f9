/*
 * Supplies the encryption steps for usage data: RSA encryption with a Base64 X.509 public key,
 * gzip-then-AES encryption of text, AES keys made by SHA-256 hashing, and a ready-initialized AES
 * cipher derived from a string. generateKey returns 32 random-derived bytes that suit encryptAES,
 * while getCipher always derives the same key from the same string. Every text result is Android
 * Base64 with flag 8 (NO_WRAP), so it comes out as a single line.
 */
package com.daltedex.veeu.usage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import android.util.Base64;

import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class EncodeUtil {
    /**
     * These equal Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, so either can be passed straight to
     * getCipher as its mode.
     */
    static final int ENCRYPT_MODE = 1;
    static final int DECRYPT_MODE = 2;

    static String encryptRSA(byte[] cookie, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // The Base64 text must decode to an X.509 SubjectPublicKeyInfo; otherwise generatePublic
        // throws InvalidKeySpecException.
        KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, 8));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey generatePublic = keyFactory.generatePublic((X509EncodedKeySpec) keySpec);

        // PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, e.g. 245 bytes for
        // a 2048-bit key; longer input makes doFinal throw IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, generatePublic);
        return Base64.encodeToString(cipher.doFinal(cookie), 8);
    }

    // Gzips the UTF-8 text, then encrypts it with AES and encodes the result as Base64
    static String encryptAES(String cookie, byte[] secretKey) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, IOException {
        // secretKey must be 16, 24 or 32 bytes long, so the 32-byte generateKey output gives
        // AES-256; any other length makes init throw InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        cookie.getBytes();
        byte[] input = null;
        GZIPOutputStream gzip = null;

        ByteArrayOutputStream bos = null;

        try {
            input = cookie.getBytes("UTF-8");

            bos = new ByteArrayOutputStream();

            gzip = new GZIPOutputStream(bos);

            gzip.write(input, 0, input.length);
            // finish writes the gzip trailer, so toByteArray holds a complete gzip stream before
            // it is encrypted.
            gzip.finish();
            bos.flush();
            input = bos.toByteArray();

        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // PKCS5 padding rounds the compressed bytes up to a multiple of 16, e.g. 20 bytes become
        // 32 before Base64.
        return Base64.encodeToString(cipher.doFinal(input), 8);
    }

    /**
     * Hashes a fresh random UUID string, so each call returns a new 32-byte key.
     */
    static byte[] generateKey() throws NoSuchAlgorithmException {
            String uuid = UUID.randomUUID().toString();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(uuid.getBytes());
            return md.digest();
    }

    /**
     * Deterministic: the same string always yields the same 32 bytes.
     */
    private static byte[] generateLocalKey(String publicKey) throws NoSuchAlgorithmException {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(publicKey.getBytes());
            return md.digest();
        }

    /**
     * mode goes straight to Cipher.init, so it selects the direction; an encrypt and a decrypt
     * cipher built from the same localKey share one key.
     */
    static Cipher getCipher(String localKey, int mode) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
            byte[] keyBytes = generateLocalKey(localKey);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, skeySpec);
            return cipher;
        }
}
