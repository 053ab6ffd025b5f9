/*
 * Implements IEncryptor by passing the byte range and seed straight to EncryptUtils.encrypt and
 * returning its result unchanged.
 */
package step.tracker.pedometer.stepcounter.workout.media.encryptor;

import step.tracker.pedometer.stepcounter.workout.media.EncryptUtils;

public class SMEncryptor implements IEncryptor {
    @Override
    public byte[] encrypt(byte[] data, int offset, int length, int seed) {
        return EncryptUtils.encrypt(data, offset, length, seed);
    }
}
