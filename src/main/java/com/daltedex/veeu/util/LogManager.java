/*
 * Sets up TLog once per process. init returns early when a config already exists or the context is
 * null; otherwise doInit builds a TLog.Config that writes file logs to LogFileUtil's veeu.log
 * path, and init then deletes the existing log file. enableLog sets TLog.DBG and, only after init
 * has run, also changes the console and file levels and EzalterClient.logLevel. If called before
 * init, it sets just the flag, which doInit reads to pick a row of sLogLevel.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.util.Log;

import com.daltedex.ezalter.EzalterClient;

import java.util.ArrayList;

/**
 * set log level here
 */
public class LogManager {

    public static final boolean DBG = false;
    private static final String LOG_TAG = "VeeU";
    private static final String TAG = "LogManager";

    private static final int CLOSE = 0;
    private static final int OPEN = 1;
    private static final int LOG_FILE_MAX_SIZE_MB = 30;
    private static final int CONSOLE_MIN = 2;
    private static final int FILE_MIN = 2;

    private static final int LOG_CONSOLE = 0;
    private static final int LOG_FILE = 1;
    

    private static int sDefaultEnabledAttr = 79;
    private static TLog.Config sTLogConfig;

    /**
     * Indexed as [OPEN or CLOSE][LOG_CONSOLE or LOG_FILE]. All four entries are 4, so the TLog.DBG
     * choice made in doInit does not change the levels.
     */
    private static int[][] sLogLevel = new int[2][2];
    static {
        sLogLevel[OPEN][LOG_CONSOLE] = 4;
        sLogLevel[OPEN][LOG_FILE] = 4;
        sLogLevel[CLOSE][LOG_CONSOLE] = 4;
        sLogLevel[CLOSE][LOG_FILE] = 4;
    }

    public static void init(final Context context) {

        // sTLogConfig serves as the "already initialised" marker. doInit itself has no such guard
        // and rebuilds the config each time it is called.
        if (sTLogConfig != null) {
            return;
        }

        if (context == null) {
            Log.e(TAG, "context == null");
            return;
        }

        doInit(context);
        // The log file is deleted after TLog.initialize has been given its path.
        LogFileUtil.deleteFile(LogFileUtil.getFile(LogFileUtil.FEEDS_LOG_FILE_NAME));

    }

    public static void doInit(Context context) {
        final String logFileName = LogFileUtil.getFile(LogFileUtil.FEEDS_LOG_FILE_NAME).getAbsolutePath();
        ArrayList<String> classNameBlackList = new ArrayList<>();
        sTLogConfig = TLog.createConfig()
                .setConsoleLogLevelMin(CONSOLE_MIN) // Console log level min
                .setConsoleLogLevel(sLogLevel[TLog.DBG ? OPEN : CLOSE][LOG_CONSOLE]) // Console log level
                .setFileLogLevel(sLogLevel[TLog.DBG ? OPEN : CLOSE][LOG_FILE]) // File log level
                .setFileLogLevelMin(FILE_MIN) // File log level min
                .setFileMaxSize(LOG_FILE_MAX_SIZE_MB) // file size
                .setFilePath(logFileName) // file path
                .setConsoleUnifiedTag(LOG_TAG) // console Unified Tag
                .setClassNameBlackList(classNameBlackList) // BlackList
                .setEnabledAttr(sDefaultEnabledAttr)
                .setStatic(false);

        TLog.initialize(context, sTLogConfig);
    }

    /**
     * enable log
     *
     * @param enabled true for verbose logging, false to mute console and file logs
     */
    public static void enableLog(boolean enabled) {
        TLog.DBG = enabled;
        if (sTLogConfig != null) {
            // Enabling sets console and file levels to 2; disabling sets both to 6.
            sTLogConfig.setConsoleLogLevel(enabled ? CONSOLE_MIN : 6);
            sTLogConfig.setFileLogLevel(enabled ? FILE_MIN : 6);
            EzalterClient.logLevel = enabled ? 2 : 6;
        }
    }
}
