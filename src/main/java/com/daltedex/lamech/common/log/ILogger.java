/*
 * Logging contract with one method per level, each taking a tag and a message; AdbLogger and
 * SimpleLoggerFactory's adapter implement it.
 */
package com.daltedex.lamech.common.log;

/**
 * An interface for logger.
 */
public interface ILogger {
    void verbose(String tag, String msg);
    void debug(String tag, String msg);
    void info(String tag, String msg);
    void warn(String tag, String msg);
    void error(String tag, String msg);
    void wtf(String tag, String msg);
}
