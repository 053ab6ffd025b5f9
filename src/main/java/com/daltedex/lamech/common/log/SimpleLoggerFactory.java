/*
 * Adapts a TLog.ISimpleLogger, which takes the level as an argument, into an ILogger. Each
 * level-specific method forwards to print with the matching TLog.LogLevel, so a host only has to
 * write one print method.
 */
package com.daltedex.lamech.common.log;

import android.support.annotation.NonNull;

public class SimpleLoggerFactory {
    /**
     * The returned logger keeps the given logger and applies no filtering of its own, so any level
     * check must happen in print; wtf maps to level A.
     */
    public static ILogger create(@NonNull final TLog.ISimpleLogger logger) {
        return new ILogger() {
            @Override
            public void verbose(String tag, String msg) {
                logger.print(TLog.LogLevel.V, tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                logger.print(TLog.LogLevel.D, tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                logger.print(TLog.LogLevel.I, tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                logger.print(TLog.LogLevel.W, tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                logger.print(TLog.LogLevel.E, tag, msg);
            }

            @Override
            public void wtf(String tag, String msg) {
                logger.print(TLog.LogLevel.A, tag, msg);
            }
        };
    }
}
