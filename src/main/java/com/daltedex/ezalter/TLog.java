/*
 * Routes the client's log calls through one Android tag, after dropping those below the current
 * level.
 */
package com.daltedex.ezalter;

import android.util.Log;

/**
 * The client's log: messages are format strings, written when their priority is at least
 * EzalterClient.logLevel.
 */
class TLog {

    /**
     * Every message uses this one tag, and the caller's tag is put in front of the text instead.
     */
    private static final String TAG = "Ezalter";

    static void verbose(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    static void debug(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    static void info(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    static void warn(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    static void error(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    static void printException(Throwable e) {
        if (Log.ERROR >= EzalterClient.logLevel) {
            // String.valueOf turns a null message into the text null, so Log.e always gets a
            // string.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    private static void log(int priority, String tag, String format, Object... args) {
        if (priority < EzalterClient.logLevel) {
            return;
        }
        // With no args the format is printed as it is, so a literal percent sign is harmless; with
        // args it is formatted, e.g. tag Sync, format got %d and arg 3 print Sync: got 3.
        Log.println(priority, TAG, tag + ": " + (args.length == 0 ? format : String.format(format, args)));
    }
}
