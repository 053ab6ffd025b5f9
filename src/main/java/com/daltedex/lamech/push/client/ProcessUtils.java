/*
 * Identifies the current process by matching Process.myPid() against ActivityManager's list of
 * running app processes.
 */
package com.daltedex.lamech.push.client;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * True only when this pid's process name equals the package name, i.e. the default process. A
     * null context, manager or list gives false.
     */
    public static boolean isMainProcess(final Context context) {
        if (context == null) {
            return false;
        }

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        final int pid = Process.myPid();
        for (final ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid && packageName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the text "null" rather than null when the manager, the list or a matching pid is
     * missing, so callers can call string methods on the result. The context itself must not be
     * null.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "null";
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return "null";
        }

        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return "null";
    }
}
