/*
 * Hooks crash reporting into TarkCrash and turns each reported crash into a typed usage event. The
 * event carries app and device fields, the thread and exception class when known, the crash
 * summary, and the exception-and-frames trace capped at about 50 KB of UTF-8. When the trace is
 * over the cap, a separate event records its original byte size before the trace is cut. The class
 * is a static utility with a private constructor.
 */
package com.daltedex.business.exception;

import android.os.Build;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CrashCollector {
    private static final String USAGE_EVENT_KEY = "usage_crash_collect";
    private static final String CRASH_EVENT_KEY = "crash_collect";

    /**
     * Cap in UTF-8 bytes, 51,200.
     */
    public static final int MAX_STACK_TRACE_BYTES = 50 * 1024;

    private CrashCollector() {

    }

    /**
     * Reads the application and debug flag from bbase, so bbase must be set up first; the debug
     * flag becomes TarkCrash's enabled flag.
     */
    public static void install() {
        TarkCrash.init(bbase.getApplication(), new ITarkCrashListener() {
            @Override
            public void onCrash(TarkCrashInfo info) {
                recordUsage(info);
            }
        }, bbase.isDebug());
    }

    private static void recordUsage(TarkCrashInfo info) {
        Log.i("CrashCollector", "recordUsage: getInternalSummary " + info.getInternalInfo().getSummary());
        Log.i("CrashCollector", "recordUsage: getStackTrace \n " + info.getInternalInfo().getStackTrace());
        Map<String, Object> map = new HashMap<>();
        map.put("app_name", bbase.getApplication().getPackageName());
        map.put("app_version", Utils.getAppVersion(bbase.getApplication()));
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("os_version_release", Build.VERSION.RELEASE);
        map.put("os_version", Build.VERSION.SDK_INT);
        map.put("cpu_abi", Build.CPU_ABI);
        map.put("cpu_abi2", Build.CPU_ABI2);
        map.put("system_app", Utils.isSystemApp(bbase.getApplication()));
        if (info.getThread() != null) {
            map.put("thread", info.getThread().getName());
        }
        map.put("crash_summary", info.getSummary());
        Throwable throwable = info.getThrowable();
        if (throwable != null) {
            map.put("exception", throwable.getClass().getName());
        }
        // The trace is the internal one, holding exception headers and frames without the device
        // block.
        map.put("stack_trace", truncateStackTrace(info.getInternalInfo().getStackTrace()));
        bbase.getUsage().recordTypedEventWithParams(USAGE_EVENT_KEY, CRASH_EVENT_KEY, map);
    }

    private static String truncateStackTrace(String trace) {
        // Truncate stack trace if needed.
        byte[] rawTrace = trace.getBytes(Charset.forName("UTF-8"));
        if (rawTrace.length > MAX_STACK_TRACE_BYTES) {
            Map<String, Object> params = new HashMap<>();
            params.put("origin_size", rawTrace.length);
            bbase.getUsage().recordEventWithParams("CUT_CRASH_USAGE", params);

            // Scales the cap by chars per byte. For example, 60,000 chars encoding to 80,000 bytes
            // keeps 0.75 × 51,200 = 38,400 chars, while ASCII text is cut at 51,200 chars. The
            // kept prefix's byte size is only estimated.
            float later = trace.length() * 1.0F / rawTrace.length * (float) MAX_STACK_TRACE_BYTES;
            trace = trace.substring(0, (int) later);
        }
        return trace;
    }
}
