/*
 * Caches the current process's full name and short name in static fields. The full name starts as
 * the package name and is replaced by the ActivityManager entry whose pid matches this process;
 * lookup errors are ignored. The short name is the part after the first ":" in the full name, or
 * "main" when there is none.
 */
package com.daltedex.veeu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {
    /**
     * Empty means not yet resolved, so each call retries until a non-empty name has been cached.
     */
    static String sProcessName = "";
    /**
     * Null means not computed; once set, it is never recomputed.
     */
    static String sProcessShortName;

    ProcessUtil() {
    }

    static final String PROCESS_MAIN_SHORT_NAME = "main";

    static String getCurrentProcessName(Context context) {
        if (TextUtils.isEmpty(sProcessName)) {
            int pid = android.os.Process.myPid();
            String processName = context.getPackageName();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
                if (runningAppProcessInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                        if (pid == processInfo.pid) {
                            processName = processInfo.processName;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Only a non-empty name is cached, so an empty result is looked up again next time.
            if (!TextUtils.isEmpty(processName)) {
                sProcessName = processName;
            }
        }
        return sProcessName;
    }

    static String getCurrentProcessShortName(Context context) {
        if (sProcessShortName == null) {
            String processName = getCurrentProcessName(context);
            // Returns "" without caching, so a later call can still resolve the name.
            if (TextUtils.isEmpty(processName)) {
                return "";
            }
            // For example, "pkg:push" gives "push", "a:b:c" gives "b", and "pkg" has one part and
            // falls back to "main".
            String[] strs = processName.split(":");
            String shortName = "";
            if (strs != null && strs.length > 1) {
                shortName = strs[1];
            }

            if (TextUtils.isEmpty(shortName)) {
                shortName = PROCESS_MAIN_SHORT_NAME;
            }

            sProcessShortName = shortName;
        }
        return sProcessShortName;
    }
}
