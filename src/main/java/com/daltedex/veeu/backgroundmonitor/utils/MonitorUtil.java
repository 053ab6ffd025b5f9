/*
 * Static helpers that sample a process's memory, threads and open file descriptors, and build a
 * lowercase device label. The pid-based counters return 0 when the figure cannot be obtained.
 */
package com.daltedex.veeu.backgroundmonitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;
import java.util.Locale;

public class MonitorUtil {
	
	public static int getTotalPss(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Queries a single pid, so only the first element matters; total PSS is in kilobytes.
		Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[] { pid });
		if (memoryInfo == null || memoryInfo.length == 0) {
			return 0;
		}
		return memoryInfo[0].getTotalPss();
	}
	
	public static int getThreadCount() {
		// Counts live threads of the current VM through its stack-trace map.
		return Thread.getAllStackTraces().size();
	}
	
	public static int getThreadCount(int pid) {
		// Only the current process can be checked
		if (pid == android.os.Process.myPid()) {
			return getThreadCount();
		}
		return 0;
	}
	
	public static int getFdCount(int pid) {
		String dirName = String.format("/proc/%d/fd", pid);
		File fdDir = new File(dirName);
		if (!fdDir.exists() || !fdDir.isDirectory()) {
			return 0;
		}
		// Each entry is one open descriptor; list returns null on an I/O error.
		String[] files = fdDir.list();
		if (files == null) {
			return 0;
		}
		return files.length;
	}
	
	public static String getDeviceLabelV2() {
        StringBuilder sb = new StringBuilder();

        // Non-word characters become underscores, so "A B" turns into "A_B". The label reads
        // manufacturer-model-api-host, lowercased with the English locale.
        String host = Build.HOST.replaceAll("\\W", "_"); //$NON-NLS-1$ //$NON-NLS-2$
        String manID = Build.MANUFACTURER.replaceAll("\\W", "_"); //$NON-NLS-1$ //$NON-NLS-2$
        String model = Build.MODEL.replaceAll("\\W", "_"); //$NON-NLS-1$ //$NON-NLS-2$
        int api = Build.VERSION.SDK_INT;

        sb.append(manID).append("-").append(model).append("-").append(api); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        sb.append("-").append(host); //$NON-NLS-1$
        String str = sb.toString();
        return str.toLowerCase(Locale.ENGLISH);
    }
}
