/*
 * Contract for turning a byte range plus an integer seed into a new byte array.
 */
package step.tracker.pedometer.stepcounter.workout.media.encryptor;

public interface IEncryptor {
    byte[] encrypt(byte[] data, int offset, int length, int seed);
}
