/*
 * Checks a purchase signature. The base64 key becomes an RSA public key, the signature is
 * base64-decoded, and a SHA1withRSA verifier runs over the signed string. Empty inputs,
 * undecodable signatures and failed checks all give false. A missing algorithm becomes a
 * RuntimeException.
 */
package com.daltedex.billing.purchase;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: the store signs the purchase JSON with SHA1withRSA, and the app holds
 * the matching base64 X.509 public key.
 */
class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when the signature over signedData checks out with the key; a key that can't be read
     * throws IOException.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any empty input returns false before the key is parsed, so an empty key never reaches
        // the IOException path.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is a platform problem, not bad data, so it is rethrown unchecked
            // instead of returning false.
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key the verifier rejects, or a malformed signature, counts as a failed check.
            return false;
        }
    }
}
