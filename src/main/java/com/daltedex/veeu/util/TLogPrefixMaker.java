/*
 * Builds the text placed before each log message from the attribute bits of a Config: an optional
 * startup index and running line number, then the time and level, which are always present. An
 * optional tag follows, then a process and thread label that is always present, then an optional
 * call site and time since startup. Each part ends with a space, and several are padded to fixed
 * widths so columns line up. The call site is found by walking the captured stack past the
 * logger's own package and any blacklisted class prefixes.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLogPrefixMaker {
    /**
     * The first three frames are skipped outright, before the package and blacklist checks begin.
     */
    public static final int STACK_TRACE_INDEX = 3;

    private static final int LOG_LEVEL_COUNT = 8;
    /**
     * Indexed directly by the android.util.Log level constants, VERBOSE 2 through ASSERT 7; slots
     * 0 and 1 stay empty.
     */
    private static final String[] LOG_LEVEL_MSG_ARRAY = new String[LOG_LEVEL_COUNT];
    /**
     * Counts the prefixes built with ATTR_LINE_INDEX enabled, across all configs together.
     */
    private static int sCurrentLineIndex;

    static {
        /**
         * 指定日志级别对应的打印字符
         */
        for (int i = 0; i < LOG_LEVEL_MSG_ARRAY.length; ++i) {
            LOG_LEVEL_MSG_ARRAY[i] = "";
        }
        LOG_LEVEL_MSG_ARRAY[Log.VERBOSE] = "V";
        LOG_LEVEL_MSG_ARRAY[Log.DEBUG] = "D";
        LOG_LEVEL_MSG_ARRAY[Log.INFO] = "I";
        LOG_LEVEL_MSG_ARRAY[Log.WARN] = "W";
        LOG_LEVEL_MSG_ARRAY[Log.ERROR] = "E";
        LOG_LEVEL_MSG_ARRAY[Log.ASSERT] = "A";
    }

    TLogPrefixMaker() {
    }

    static String makeLogContentPrefix(Context context, TLog.Config config, long msgId, int logLevel, String tag, Date date, long timeSinceStartup, int currProcessId, int currTid, final StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();

        if (config.shouldPrintAttr(TLog.Config.ATTR_STARTUP_INDEX)) {
            appendAttr(builder, getStartupIndexString(config.startupIndex));
        }

        if (config.shouldPrintAttr(TLog.Config.ATTR_LINE_INDEX)) {
            appendAttr(builder, getLineIndexString());
        }

        appendAttr(builder, getTimeString(date));
        appendAttr(builder, getLevelString(logLevel));

        if (config.shouldPrintAttr(TLog.Config.ATTR_TAG)) {
            // Tags are cut to 20 characters and wrapped in #, so they take at most 22 characters,
            // exactly the padding width.
            appendAttr(builder, String.format("%-22s", getTagString(tag)));
        }

        if (!config.shouldPrintAttr(TLog.Config.ATTR_MSG_INDEX)) {
            // A value of -1 keeps the message id out of the process label.
            msgId = -1;
        }
        appendAttr(builder, String.format("%-18s", getProcessShortNameString(context, msgId, currTid, currProcessId)));

        // 类名 方法
        if (config.shouldPrintAttr(TLog.Config.ATTR_FILE_NAME) && config.shouldPrintAttr(TLog.Config.ATTR_METHOD_NAME)) {
            // The pad width depends on whether the file, the method or both are shown; it is a
            // minimum width, so longer text is not cut here.
            appendAttr(builder, String.format("%-42s", getCodeInfoString(config, stackTrace)));
        } else if (config.shouldPrintAttr(TLog.Config.ATTR_FILE_NAME)) {
            appendAttr(builder, String.format("%-30s", getCodeInfoString(config, stackTrace)));
        } else if (config.shouldPrintAttr(TLog.Config.ATTR_METHOD_NAME)) {
            appendAttr(builder, String.format("%-20s", getCodeInfoString(config, stackTrace)));
        }

        if (config.shouldPrintAttr(TLog.Config.ATTR_TIME_SINCE_STARTUP)) {
            appendAttr(builder, getTimeSinceStartupString(timeSinceStartup));
        }
        return builder.toString();
    }

    private static StringBuilder appendAttr(StringBuilder builder, String value) {
        return builder.append(value).append(" ");
    }

    private static String getStartupIndexString(int startupIndex) {
        // Negative indexes print as zero; for example, 5 gives <005> and -3 gives <000>.
        int index = startupIndex > 0 ? startupIndex : 0;
        return String.format("<%03d>", index);
    }

    private static String getLineIndexString() {
        // With the pre-increment the first line is #000001, and past 999999 the number just grows
        // wider.
        return String.format("#%06d", ++sCurrentLineIndex);
    }

    private static String getTimeString(Date date) {
        // A new formatter is made on each call; the pattern has no year, and the US locale keeps
        // the output independent of the device locale.
        return new SimpleDateFormat("#MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    private static String getLevelString(int logLevel) {
        // Levels outside 0..7 show as C, so 8 gives -C-, while 0 and 1 give -- from their empty
        // slots.
        return "-" + (logLevel >= 0 && logLevel < LOG_LEVEL_MSG_ARRAY.length ? LOG_LEVEL_MSG_ARRAY[logLevel] : "C") + "-";
    }

    private static String getTagString(String tag) {
        int maxTagLength = 20;
        tag = maxTagLength < tag.length() ? tag.substring(0, maxTagLength) : tag;
        return "#" + tag + "#";
    }

    private static String getProcessShortNameString(Context context, long msgId, int currTid, int currPid) {
        StringBuilder stringBuilder = new StringBuilder();
        String shortName = ProcessUtil.getCurrentProcessShortName(context);
        stringBuilder.append("[")
                .append(shortName)
                .append("-");

        // On Android the main thread's id equals the process id, so this branch marks the UI
        // thread. For example, msgId 42 gives [main-UI-!000042], and another thread with id 1234
        // gives [main-1234].
        if (currPid == currTid) {
            stringBuilder.append("UI");
            if (msgId >= 0 && "main".equals(shortName)) {
                stringBuilder.append(String.format("-!%06d", msgId));
            }
        } else {
            stringBuilder.append(currTid);
        }
        return stringBuilder.append("]").toString();
    }

    private static String getCodeInfoString(TLog.Config config, StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            return "";
        }

        int index = -1;
        // 跳过TLog自身的调用栈,以及黑名单中的调用栈
        for (int i = STACK_TRACE_INDEX; i < stackTrace.length; ++i) {
            if (!isInBlackList(config, stackTrace[i].getClassName())) {
                index = i;
                break;
            }
        }
        // If every frame is skipped, the call site is left empty.
        if (index < 0) {
            return "";
        }

        StackTraceElement site = stackTrace[index];

        String className = site.getClassName();// com.xxx.xxx.MainActivity
        String[] classNames = className.split("\\.");
        if (classNames.length > 0) {
            // Keeps the last dotted segment and then cuts any inner-class suffix, so
            // com.example.Foo$1 becomes Foo.
            className = classNames[classNames.length - 1];
        }
        String methodName = site.getMethodName();

        // cut inner class
        if (className.contains("$")) {
            className = className.split("\\$")[0];
        }

        int lineNumber = site.getLineNumber();
        // Negative line numbers, which mark native or unknown frames, are shown as 0.
        lineNumber = lineNumber >= 0 ? lineNumber : 0;

        return formatCodeInfoString(config, className, lineNumber, methodName);
    }

    private static boolean isInBlackList(TLog.Config config, String className) {
        if (className.startsWith(TLogPrefixMaker.class.getPackage().getName())) {
            return true;
        }

        for (int i = 0; i < config.classNameBlackList.size(); ++i) {
            if (className.startsWith(config.classNameBlackList.get(i))) {
                return true;
            }
        }

        return false;
    }

    private static String formatCodeInfoString(TLog.Config config, String fileName, int lineIndex, String methodName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");

        if (config.shouldPrintAttr(TLog.Config.ATTR_FILE_NAME)) {
            stringBuilder.append(fileName).append(":").append(lineIndex);
        }

        if (config.shouldPrintAttr(TLog.Config.ATTR_METHOD_NAME)) {
            int maxCodeInfoStrLength = 40;
            // The name is cut so that the text before # plus the name fits in 40 characters: after
            // (Foo:12 the name keeps 33 characters, and with # and ) the result is at most 42,
            // matching the widest padding. A class part of 40 characters or more leaves no room,
            // and then the name is not cut at all.
            int maxMethodNameLength = maxCodeInfoStrLength - stringBuilder.length();

            if (maxMethodNameLength > 0 && maxMethodNameLength < methodName.length()) {
                methodName = methodName.substring(0, maxMethodNameLength);
            }

            stringBuilder.append("#").append(methodName);
        }

        return stringBuilder.append(")").toString();
    }

    private static String getTimeSinceStartupString(long timeSinceStartup) {
        // Worked example: 3723456000000 ns is 3723456 ms, which gives #01:02:03.456; hours do not
        // wrap at 24.
        long ms = (timeSinceStartup / 1000L / 1000L);
        long sec = ms / 1000L;
        long min = sec / 60L;
        long hour = min / 60L;

        min %= 60L;
        sec %= 60L;
        ms %= 1000L;

        return String.format("#%02d:%02d:%02d.%03d", hour, min, sec, ms);
    }
}
