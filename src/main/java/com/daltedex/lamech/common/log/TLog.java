/*
 * Forwards log calls to the single ILogger the host installs with setLogger, with e going to the
 * logger's error.
 */
package com.daltedex.lamech.common.log;

/**
 * The module's log: every message goes to the logger the host sets, none when no logger is set.
 */
public class TLog {
    public enum LogLevel {
        V, D, I, W, E, A
    }

    public interface ISimpleLogger {
        void print(LogLevel level, String tag, String message);
    }

    /**
     * volatile so that a logger set on one thread is seen by log calls on all threads.
     */
    private static volatile ILogger logger;

    public static void setLogger(ILogger newLogger) {
        logger = newLogger;
    }

    public static void verbose(String tag, String msg) {
        // Read into a local once, so the null check and the call use the same logger even if
        // setLogger runs in between.
        ILogger l = logger;
        if (l != null) l.verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        ILogger l = logger;
        if (l != null) l.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        ILogger l = logger;
        if (l != null) l.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        ILogger l = logger;
        if (l != null) l.error(tag, msg);
    }
}
