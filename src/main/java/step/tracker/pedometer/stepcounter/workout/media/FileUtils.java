/*
 * Closes streams and sockets without throwing.
 */
package step.tracker.pedometer.stepcounter.workout.media;

import java.io.Closeable;
import java.io.IOException;

/**
 * File helpers of the media server.
 */
public class FileUtils {
    /**
     * A null argument is a no-op; only IOException is swallowed, and other runtime exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do with a stream that will not close
        }
    }
}
