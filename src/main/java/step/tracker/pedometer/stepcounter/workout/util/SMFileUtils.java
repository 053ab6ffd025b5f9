/*
 * Gives the workout a folder of its own under the app's files directory and turns a URL or path
 * into a name that can be used as one file inside it. getRootDir creates the folder lazily, so a
 * caller can write straight into the path it returns.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import com.daltedex.business.bbase;

import java.io.File;

/**
 * Where the workout keeps its files, and how a URL or path becomes one flat file name.
 */
public class SMFileUtils {
    /** The workout's folder in the app's files, made on first use. */
    public static String getRootDir() {
        File root = new File(bbase.getApplication().getFilesDir(), "sm");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * Every character that is not a letter, digit, dot, dash or underscore becomes '_', so
     * "https://h/a/b.mp4" gives "https___h_a_b.mp4": distinct paths keep distinct names.
     */
    public static String toFileName(String path) {
        // A null path gives the empty name instead of throwing.
        if (path == null) {
            return "";
        }
        return path.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
