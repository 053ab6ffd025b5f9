/*
 * Builds usage events and hands them to UsageRecorder under a fixed module and path prefix. Each
 * public recorder starts from a base of process id, SDK version and time since init. It then adds
 * its own fields and sends the map through recordUsage. Call init first: until then the process id
 * is -1 and uptime is measured from -1, so it equals the current time plus one.
 */
package com.daltedex.ezalter;

import android.text.TextUtils;

import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;

class UsageUtils {
    private static final String TAG = "UsageUtils";

    private static final String USAGE_MODULE = "usage_ezalter";

    private static final String PATH_PREFIX = "/COMMERCIAL/EZALTER/";

    private static boolean initialized = false;

    private static int processId = -1;
    private static long startTime = -1;

    /**
     * Only the first call sets values; later calls keep the first pid and start time.
     */
    static void init() {
        if (initialized) {
            return;
        }
        processId = android.os.Process.myPid();
        startTime = System.currentTimeMillis();
        initialized = true;
    }

    /**
     * request_sequence comes from getStatusCode, which for sync results is the shared sequence
     * counter; procedure_name comes from getResultBody.
     */
    static void recordHttpService(HTTPServiceResult result) {
        HashMap<String, Object> values = baseParams();
        values.put("procedure_name", result.getResultBody());
        values.put("request_sequence", result.getStatusCode());
        values.put("http_code", result.resultCode);
        values.put("RESULT_CODE", result.errorCode);
        values.put("time_cost", result.elapsedMillis);
        values.put("err_msg", result.errorMessage);
        values.put("server_address", result.serviceUrl);
        values.put("network_status", result.requestType);
        recordUsage("HTTP_SERVICE", values);
    }

    static void recordPrefetchResult() {
        HashMap<String, Object> values = baseParams();
        values.put("occasion", "trigger_after_prefetch");
        recordUsage("prefetch_result", values);
    }

    static void recordSqliteException(String procedureName, String reason) {
        HashMap<String, Object> values = baseParams();
        values.put("procedure_name", procedureName);
        values.put("reason", reason);
        recordUsage("SQLITE_EXCEPTION", values);
    }

    static void recordProcedureTimeCost(String procedureName, long timeCost) {
        HashMap<String, Object> values = baseParams();
        values.put("procedure_name", procedureName);
        values.put("time_cost", timeCost);
        recordUsage("PROCEDURE_TIME_COST", values);
    }

    /**
     * Key names differ from the parameter names: interval is stored as postpone_actual_interval,
     * originalInterval as postpone_settings, and timeCost as last_update_interval.
     */
    static void recordPeriodicConfigUpdate(String status, long interval, long originalInterval,
            long timeCost) {
        HashMap<String, Object> values = baseParams();
        values.put("status", status);
        values.put("postpone_actual_interval", interval);
        values.put("postpone_settings", originalInterval);
        values.put("last_update_interval", timeCost);
        recordUsage("periodic_config_update", values);
    }

    private static HashMap<String, Object> baseParams() {
        HashMap<String, Object> baseParams = new HashMap<>();
        baseParams.put("process_id", processId);
        baseParams.put("sdk_version", "1.2.11");
        // Example: a start time of 1000 and a current time of 6000 give an uptime of 5000 ms.
        baseParams.put("uptime", System.currentTimeMillis() - startTime);

        return baseParams;
    }

    private static void recordUsage(String path, HashMap<String, Object> values) {
        if (TextUtils.isEmpty(path) || values == null || values.size() == 0) {
            return;
        }
        TLog.info(TAG, "recordUsage: path=[%s], values=[%s]", path, values.toString());

        // Any exception from the recorder is logged and swallowed, so usage reporting never
        // propagates an error to the calling procedure.
        try {
            UsageRecorder.record(USAGE_MODULE, PATH_PREFIX + path, values);
        } catch (Exception e) {
            TLog.printException(e);
        }
    }
}
