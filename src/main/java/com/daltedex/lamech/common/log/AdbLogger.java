package com.daltedex.lamech.common.log;

import android.support.annotation.NonNull;

/**
 * ADB log based on {@link Condition} to check for permission.
 */
public class AdbLogger implements ILogger {
    /**
     * Both checks must pass before anything is printed; isEnabled is tested first, so isLoggable
     * is not called while logging is off.
     */
    public interface Condition {
        /**
         * @param level the log level to check.
         * @return a boolean indicating whether to print log or not.
         */
        boolean isLoggable(TLog.LogLevel level);

        /**
         * @return a boolean indicating whether log is enabled
         */
        boolean isEnabled();
    }

    private final Condition condition;
    /**
     * The condition is held for the logger's lifetime and consulted on every call, so switching it
     * at runtime takes effect on the next message.
     */
    public AdbLogger(@NonNull Condition condition) {
        this.condition = condition;
    }

    @Override
    public void verbose(String tag, String msg) {
        if (condition.isEnabled() && condition.isLoggable(TLog.LogLevel.V)) {
            android.util.Log.v(tag, msg);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (condition.isEnabled() && condition.isLoggable(TLog.LogLevel.D)) {
            android.util.Log.d(tag, msg);
        }
    }

    @Override
    public void info(String tag, String msg) {
        if (condition.isEnabled() && condition.isLoggable(TLog.LogLevel.I)) {
            android.util.Log.i(tag, msg);
        }
    }

    @Override
    public void warn(String tag, String msg) {
        if (condition.isEnabled() && condition.isLoggable(TLog.LogLevel.W)) {
            android.util.Log.w(tag, msg);
        }
    }

    @Override
    public void error(String tag, String msg) {
        if (condition.isEnabled() && condition.isLoggable(TLog.LogLevel.E)) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * Maps to LogLevel.A; android.util.Log.wtf may do more than print, depending on the platform's
     * handling of such failures.
     */
    @Override
    public void wtf(String tag, String msg) {
        if (condition.isEnabled() && condition.isLoggable(TLog.LogLevel.A)) {
            android.util.Log.wtf(tag, msg);
        }
    }
}
