/*
 * Filters each message by the console and file levels of its Config, then formats and writes it on
 * a single background thread that all instances share. Time, process, thread and stack are
 * captured on the calling thread before the hand-off, because the worker would otherwise report
 * its own values. The worker builds the prefix through TLogPrefixMaker, adds the formatted
 * message, and sends the text to Logcat, the file writer or both.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.BiuSdk;

import java.util.Date;
import java.util.IllegalFormatException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TLogImpl {

    private static final long MIN_CHECK_CONFIG_NANOS = 5000000000L;

    /**
     * A single thread for all instances, so lines are formatted and written in submission order
     * and never concurrently.
     */
    private static Executor sLogExecutor = Executors.newSingleThreadExecutor();
    /**
     * 启动时间
     */
    private static long sStartupTime = System.nanoTime();

    private TLogFileWriter mFileWriter;
    private TLog.Config mConfig;

    private Context mContext;
    private boolean mUseStaticConfig;
    private long mLastCheckConfigTime;

    public TLogImpl(Context context, TLog.Config config) {
        mContext = context;
        mConfig = config;

        // The config's file path must be set, because the writer builds a File from it
        // immediately.
        mFileWriter = new TLogFileWriter(mConfig.logFilePath, mConfig.maxSizeMB);
    }

    /**
     * Logs to console and/or file when logLevel is above the configured console or file level.
     */
    public void print(final int attr, final long msgId, final int logLevel, final String tag, final String msg, final Object... args) {
        final boolean consoleLog = logLevel > this.mConfig.consoleLogLevel;
        final boolean fileLog = logLevel > this.mConfig.fileLogLevel;

        if (!consoleLog && !fileLog) {
            return;
        }

        // format and write asynchronously
        final Date date = new Date();
        final long timeSinceStartup = System.nanoTime() - TLogImpl.sStartupTime;
        final int currProcessId = android.os.Process.myPid();
        final int currTid = android.os.Process.myTid();
        // Captured here rather than in the Runnable so that the frames are the caller's;
        // TLogPrefixMaker skips the logger's own frames to find the call site.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        sLogExecutor.execute(new Runnable() {
            public void run() {
                String prefix = makeLogPrefix(msgId, logLevel, tag, date, timeSinceStartup, currProcessId, currTid, stackTrace);
                String logContent = makeLogContent(prefix, msg, args);

                if (consoleLog) {
                    // A non-empty consoleUnifiedTag replaces the caller's tag in Logcat only; the
                    // prefix still carries the original tag when ATTR_TAG is on.
                    logToConsole(logLevel, TextUtils.isEmpty(mConfig.consoleUnifiedTag) ? tag : mConfig.consoleUnifiedTag, logContent);
                }

                if (fileLog) {
                    logToFile(logContent);
                }
            }
        });
    }

    private String makeLogPrefix(long msgId, int logLevel, String tag, Date date, long timeSinceStartup, int currProcessId, int currTid, StackTraceElement[] stackTrace) {
        return TLogPrefixMaker.makeLogContentPrefix(mContext, mConfig, msgId, logLevel, tag, date, timeSinceStartup, currProcessId, currTid, stackTrace);
    }

    private String makeLogContent(String logPrefix, String originMsg, Object... args) {
        StringBuilder stringBuilder = new StringBuilder();
        // The version marker is added only when a prefix exists: prefix P and version name V give
        // P *V*  ### followed by the message.
        if (logPrefix.length() > 0) {
            stringBuilder.append(logPrefix);
            stringBuilder.append(" ");
            stringBuilder.append("*" + BiuSdk.getBiuCallback().getVersionName() + "*"+"  ");
            stringBuilder.append("###");
            stringBuilder.append(" ");
        }

        // Without args the message is used as it is, so a literal percent sign is harmless; with
        // args the message is treated as a format string.
        if (args != null && args.length != 0) {
            try {
                stringBuilder.append(String.format(originMsg, args));

            } catch (Exception e) {
                stringBuilder.append("#LOG Exception#");
                stringBuilder.append(" ");
                stringBuilder.append(e.getClass().getSimpleName());
                stringBuilder.append(" ");
                if (!TextUtils.isEmpty(e.getMessage())) {
                    stringBuilder.append(e.getMessage());
                    stringBuilder.append(" ");
                    stringBuilder.append(" ");
                }

                if (e instanceof IllegalFormatException && args != null) {
                    stringBuilder.append("args=[");
                    for (int i = 0; i < args.length; ++i) {
                        stringBuilder.append("# " + args[i]);
                    }
                    stringBuilder.append("]");
                    stringBuilder.append(" ");
                }

                // The raw message is passed as an argument, so its own percent signs are not
                // parsed again.
                stringBuilder.append(String.format("originLog=[%s]", originMsg));
            }

        } else {
            stringBuilder.append(originMsg);
        }

        return stringBuilder.toString();
    }

    private void logToConsole(int logLevel, String tag, String logContent) {
        Log.println(logLevel, tag, logContent);
    }

    private void logToFile(String logContent) {
        mFileWriter.print(logContent);
    }

    void printInitLog() {
        // The message is formatted here and passed without args, so it is not formatted a second
        // time; it goes out with msgId 0 and an empty tag.
        print(TLog.ATTR_NONE, 0, Log.INFO, "", String.format("TLog.init pid=[%d] name=[%s] appVersion=[%d]",
                android.os.Process.myPid(), ProcessUtil.getCurrentProcessShortName(mContext), getCurVersionCode(mContext)));
    }

    /**
     * Returns 0 if the package lookup fails for any reason.
     */
    private static int getCurVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        return versionCode;
    }
}
