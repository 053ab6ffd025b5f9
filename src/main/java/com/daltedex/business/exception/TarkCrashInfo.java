/*
 * Builds a one-time text snapshot of a crash in the constructor. The full report is a device and
 * app header, a newline, then each exception in the cause chain with its frames. The trace-only
 * text and a one-line summary are kept alongside. Accessors return these stored strings without
 * rebuilding them.
 */
package com.daltedex.business.exception;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Store crash information of specified crash.
 */
public class TarkCrashInfo {

    private final Thread thread;
    private final Throwable throwable;
    private Context context;
    /**
     * Set once by the constructor and never null afterwards.
     */
    private InternalCrashInfo internalInfo;

    public TarkCrashInfo(Context context, Thread thread, Throwable ex) {
        this.context = context;
        this.thread = thread;
        this.throwable = ex;
        // Built last because buildCrashInfo reads context, thread and throwable.
        this.internalInfo = buildCrashInfo();
    }

    public Thread getThread() {
        return thread;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Readable report of the crash.
     */
    public String getReport() {
        return internalInfo.fullText;
    }

    public String getSummary() {
        return internalInfo.summary;
    }

    public InternalCrashInfo getInternalInfo() {
        return internalInfo;
    }

    /**
     * The full text is the header plus the trace, while the stored stack trace excludes the
     * header.
     */
    private InternalCrashInfo buildCrashInfo() {
        StringBuilder sb = new StringBuilder();
        appendDeviceInfo(sb);
        StringBuilder summaryBuilder = new StringBuilder();
        StringBuilder trace = new StringBuilder();
        appendCauses(trace, summaryBuilder);
        sb.append("\n").append(trace);
        return new InternalCrashInfo(sb.toString(), summaryBuilder.toString(), trace.toString());
    }

    /**
     * Walks getCause() from the top: the first entry is headed "Exception", later ones "Caused
     * by", and each frame becomes one "at ..." line. The summary names the deepest cause when a
     * cause exists; for example, a RuntimeException wrapping an IOException gives "Caused by:
     * java.io.IOException". Otherwise it is the class name plus ": message" when there is a
     * message. A null throwable leaves both builders empty.
     */
    private void appendCauses(StringBuilder sb, StringBuilder summaryBuilder) {
        Throwable cause = throwable;
        Throwable preCause = null;
        while (cause != null) {
            if (preCause == null) {
                appendField(sb, "Exception " + cause.getClass().getName(), cause.getMessage());
            } else {
                appendField(sb, "Caused by " + cause.getClass().getName(), cause.getMessage());
            }

            StackTraceElement[] items = cause.getStackTrace();
            for (StackTraceElement item : items) {
                sb.append("at " + item.toString() + "\n");
            }
            preCause = cause;
            cause = cause.getCause();
        }
        try {
            if (throwable != null) {
                if (throwable.getCause() != null && preCause != null) {
                    summaryBuilder.append("Caused by: ").append(preCause.getClass().getName());
                } else {
                    summaryBuilder.append(throwable.getClass().getName());
                    if (throwable.getMessage() != null) {
                        summaryBuilder.append(": ").append(throwable.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void appendDeviceInfo(StringBuilder sb) {
        appendField(sb, "Manufacturer", Build.MANUFACTURER);
        appendField(sb, "Model", Build.MODEL);
        appendField(sb, "Release", Build.VERSION.RELEASE);
        appendField(sb, "CPU_ABI", Build.CPU_ABI);
        appendField(sb, "CPU_ABI2", Build.CPU_ABI2);
        String packageName = context.getPackageName();
        appendField(sb, "PackageName", packageName);
        PackageInfo packageInfo = getPackageInfo(packageName);
        // getPackageInfo returns null on failure, so versionCode is only read when the lookup
        // succeeded.
        appendField(sb, "VersionCode", packageInfo != null ? packageInfo.versionCode : null);
        boolean systemApp = isSystemApp();
        appendField(sb, "System APP", systemApp);
        if (thread != null) {
            appendField(sb, "Thread", thread.getName());
        }
    }

    private boolean isSystemApp() {
        // Tests the FLAG_SYSTEM bit in the app's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    /**
     * Flag 0 requests no extra package data; any failure is printed and yields null.
     */
    private PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    private void appendField(StringBuilder sb, String name, Object value) {
        // Values go through StringBuilder.append(Object), so a null prints as "null".
        sb.append(name).append(": ").append(value).append("\n");
    }

    /**
     * Non-static inner class holding the three strings built once by buildCrashInfo.
     */
    class InternalCrashInfo {
        private String fullText;
        private String summary;
        private String stackTrace;

        private InternalCrashInfo(String fullText, String summary, String stackTrace) {
            this.fullText = fullText;
            this.summary = summary;
            this.stackTrace = stackTrace;
        }

        public String getFullText() {
            return fullText;
        }

        public String getSummary() {
            return summary;
        }

        public String getStackTrace() {
            return stackTrace;
        }
    }
}
