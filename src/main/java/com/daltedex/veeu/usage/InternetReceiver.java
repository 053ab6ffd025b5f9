/*
 * Records a network-status event through UsageRecorder whenever a connectivity broadcast reports a
 * new network type. It ignores the broadcast until the recorder is initialized and skips it when
 * the type matches the last one seen. Otherwise it maps the type to a label and starts time
 * calibration on Wi-Fi or 4G if none has been done. It then records the label, the Wi-Fi name, the
 * wall-clock time, the raw time-zone offset and the calibrated time as one map string.
 */
package com.daltedex.veeu.usage;

import com.daltedex.veeu.util.NetworkUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class InternetReceiver extends BroadcastReceiver {
    private static final String TIME_KEY = "timestamp";
    private static final String TIME_ZONE_KEY = "timezone";
    private static final String TIME_DIFFERENT = "correcttime";
    private static final String CORRECT = "correct";
    private static final String NETWORKSTATE = "networkstate";
    private static final String WIFINAME = "wifiname";
    private String values = "";
    private String WIFIName = "";
    /**
     * Static, so the last type persists across receiver instances; starting at -1 means the first
     * broadcast is always recorded.
     */
    private static int LastType = -1;

    private static final String TYPE_INFO = "noah_info";
    private static final String PATH = "path_network_status";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Must return early, because sAssist and record below rely on an initialized recorder.
        if (!UsageRecorder.isInitialized()) {
            return;
        }

        if (UsageRecorder.isDebugMode()) {
            Log.i("Usage/Internet_change", "assist:" + UsageRecorder.sAssist);
        }

        int type = NetworkUtil.getNetworkState(UsageRecorder.sAssist.getContext());
        // Two Wi-Fi broadcasts in a row record only once.
        if (type == LastType)
            return;
        else
            LastType = type;

        switch (type) {
            case 0:
                values = "none";
                break;
            case 1:
                // Calibration is only triggered on Wi-Fi or 4G, and only while the stored flag is
                // still 0.
                if (Settings.getInst().getHasTimeCalibration(CORRECT) == 0L) {
                    UsageRecorder.getCalibration().setTimeCalibration();
                }
                values = "WI-FI";
                break;
            case 2:
                values = "2G";
                break;
            case 3:
                values = "3G";
                break;
            case 4:
                if (Settings.getInst().getHasTimeCalibration(CORRECT) == 0L) {
                    UsageRecorder.getCalibration().setTimeCalibration();
                }
                values = "4G";
                break;
            default:
                values = "none";
        }

        Map<String, Object> mapValue = new HashMap<>();
        if (1 == type) {
            // The Wi-Fi name is only looked up and stored when type is 1.
            WIFIName = NetworkUtil.WIFIName(UsageRecorder.sAssist.getContext());
            try {
                mapValue.put(WIFINAME, WIFIName);
            } catch (Exception e) {
            }
        }

        try {
            mapValue.put(NETWORKSTATE, values);
        } catch (Exception e) {
        }

        long elapsedTimestamp = System.currentTimeMillis();

        try {
            mapValue.put(TIME_KEY, elapsedTimestamp);
            // The raw offset is in milliseconds and excludes daylight saving, e.g. 28800000 for
            // UTC+8.
            mapValue.put(TIME_ZONE_KEY, TimeZone.getDefault().getRawOffset());
        } catch (Exception e) {
        }
        boolean timeZone = false;
        // With flag 1 the stored correction is added to the local time, e.g. 1000 plus 250 gives
        // 1250 as correcttime.
        if (Settings.getInst().getHasTimeCalibration(CORRECT) == 1L) {
            elapsedTimestamp += Settings.getInst().getCorrectTime(TIME_DIFFERENT);
            timeZone = true;
        }

        // -1 when no time calibration is available
        long result = -1L;
        if (timeZone == true) {
            result = elapsedTimestamp;
        }

        try {
            mapValue.put(TIME_DIFFERENT, result);
        } catch (Exception e) {
        }

        // HashMap.toString yields "{key=value, ...}" text in no fixed key order.
        UsageRecorder.record(TYPE_INFO, PATH, mapValue.toString());
    }
}
