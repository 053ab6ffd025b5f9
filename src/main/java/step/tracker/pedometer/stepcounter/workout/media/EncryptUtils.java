/*
 * Applies the media format's AES-CTR transform to one slice of a file, positioned by the slice's
 * byte offset in that file.
 */
package step.tracker.pedometer.stepcounter.workout.media;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The workout media's file format: each file is its plain bytes run through AES-128 in counter
 * mode under the media key, the counter starting at 0 at the file's first byte. Counter mode lets
 * any range be read on its own (the player asks for ranges), and scrambling and unscrambling are
 * the same operation.
 */
public class EncryptUtils {
    /**
     * Sixteen bytes, so the cipher runs as AES-128.
     */
    private static final byte[] MEDIA_KEY = {
            0x3B, 0x15, 0x21, 0x48, 0x58, 0x2D, 0x0b, 0x4a,
            0x29, 0x40, 0x4f, 0x06, 0x01, 0x74, 0x35, 0x1C};
    /**
     * The AES block size in bytes; the counter advances once per block.
     */
    private static final int BLOCK = 16;

    /**
     * Scrambles (or unscrambles) length bytes of data from offset, which sit at byte position
     * seed of the media file, and returns them as a new array; data is left as it was.
     */
    public static byte[] encrypt(byte[] data, int offset, int length, int seed) {
        try {
            byte[] counter = new byte[BLOCK];
            // The seed is read as an unsigned 32-bit position, so even a negative int maps to a
            // position below 4 GiB. Dividing by 16 gives the block index; e.g. seed 37 is block 2.
            long block = (seed & 0xFFFFFFFFL) / BLOCK;
            // The block index goes big-endian into the last 8 counter bytes and the first 8 stay
            // zero; block 2 gives a counter ending in 02.
            for (int i = BLOCK - 1; i >= BLOCK - 8; i--) {
                counter[i] = (byte) block;
                block >>>= 8;
            }
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MEDIA_KEY, "AES"), new IvParameterSpec(counter));
            // The position inside the first block is skipped by running the cipher over as many
            // leading bytes.
            int skip = (int) ((seed & 0xFFFFFFFFL) % BLOCK);
            // For seed 37, skip is 5: five keystream bytes are used up, so data's first byte meets
            // the sixth keystream byte of block 2.
            if (skip > 0) {
                cipher.update(new byte[skip]);
            }
            byte[] out = cipher.update(data, offset, length);
            // update can return null when length is 0, and that becomes an empty array.
            return out == null ? new byte[0] : out;
        } catch (GeneralSecurityException e) {
            // A missing AES/CTR implementation is rethrown as an unchecked error, so callers need
            // not declare it.
            throw new IllegalStateException(e);
        }
    }
}
