/*
 * IBgMonitorUtility used by BackgroundStatMonitor: debug mode is off, the build type is "release",
 * the second process is found by its name, and each record is sent as JSON through MonitorAssist
 * and also logged.
 */
package com.daltedex.veeu.backgroundmonitor;

import android.app.ActivityManager;
import android.content.Context;

import com.daltedex.veeu.backgroundmonitor.utils.IBgMonitorUtility;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BgMonitorUtility implements IBgMonitorUtility {

    @Override
    public int getRemotePid(Context context) {
        return getRnStorePid(context);
    }

    @Override
    public void recordUsage(Context context, String path, Map<String, Object> stat) {
        // The map's entries become JSON fields. The three puts then add the path, a wall-clock
        // millisecond timestamp and the action type, replacing any map entry that uses the same
        // key.
        JSONObject jsStat = new JSONObject(stat);
        try {
            jsStat.put("path", path);
            jsStat.put("client_timestamp", System.currentTimeMillis());
            jsStat.put("action_type", "background_monitor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorAssist.send("background_monitor", jsStat, false);
        TLog.i("#MonitorAssist#backgroundMonitor", "background_event = < %s >", jsStat.toString());
    }

    @Override
    public boolean getDevMode() {
        return false;
    }

    @Override
    public String getBuildType() {
        return "release";
    }

    public static final String PROCESS_RNSTORE_SHORT_NAME = "rnstoreEntrance";

    public static int getRnStorePid(Context context) {
        // The name is the package name plus ":rnstoreEntrance". The method returns 0 when the
        // process list is null or has no match, and ProcessStatInfo.load treats 0 as no process.
        String rnStoreProc = context.getPackageName() + ":" + PROCESS_RNSTORE_SHORT_NAME;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo proc : procs) {
                if (rnStoreProc.equals(proc.processName)) {
                    return proc.pid;
                }
            }
        }
        return 0;
    }
}
