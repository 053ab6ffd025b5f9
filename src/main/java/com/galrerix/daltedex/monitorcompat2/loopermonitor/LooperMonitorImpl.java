/*
 * Hooks the main Looper's message logging to find where each message starts and ends, and forwards
 * those events to LagMonitor and the callback. The Printer flips inMessage on every logged line,
 * so a dispatch line and the following finish line bracket one message, numbered by msgCount. When
 * a message ends, its cost and the share of recent time spent in messages are computed, and slow
 * or busy messages are logged and passed to onLagPercent. Thresholds come from the Config object,
 * and loadConfig may overwrite them from a monitor.config file under configDir.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Printer;

import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.galrerix.daltedex.monitorcompat2.MonitorCompat;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.MonitorUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looper相关的监控，负责监控 loop 的 message，并分发事件给 LagMonitor。
 *
 */
class LooperMonitorImpl {

    private boolean started;
    private Context context;
    private LooperMonitorCallback callback;
    private LagMonitor lagMonitor;


    private static final String finishedPrefix = "<<<<< Finished to Handler ";

    /**
     * 记录是否处于 message 处理中
     */
    private boolean inMessage = false;
    /**
     * Id of the current message. It starts at 1 and is raised only after the stop is handled, so
     * the start and stop of a message share one id.
     */
    private long msgCount = 1;
    private long msgStartTime;
    private long msgStopTime;
    /**
     * Busy intervals as (start, stop) nanosecond pairs inside the last recentUsageInterval ms,
     * oldest first; recentUsageTotal is the sum of their lengths.
     */
    private LinkedList<Pair<Long, Long>> usageWindows = new LinkedList<>();
    private long recentUsageTotal = 0;
    private LooperMonitor.Config config;


    private IMonitorConfig monitorConfig;


    /**
     * Looper message 的收发
     */
    private Printer messagePrinter = new Printer() {
        @Override
        public void println(String x) {
            // 控制流解析：Looper的loop是先 println(">>>>> Dispatching to") 然后处理消息，处理完毕后再 println("<<<<< Finished to")。
            if (!started) {
                // Reset while stopped, so after a restart the first logged line is taken as a
                // message start.
                inMessage = false;
                return;
            }
            inMessage = !inMessage;
            if (inMessage) {
                onMessageStart();
            } else {
                onMessageStop(x);
            }
        }
    };

    public LooperMonitorImpl(Context context, LooperMonitor.Config config, IMonitorConfig monitorConfig, LooperMonitorCallback callback, boolean loadConfig) {
        this.context = context;
        this.callback = callback;
        // Creating LagMonitor already launches its sampling thread.
        this.lagMonitor = new LagMonitor(config, this.callback, monitorConfig);
        this.config = config;
        this.monitorConfig = monitorConfig;

        // loadConfig changes fields of the same config object LagMonitor holds, so the loaded
        // sampling settings reach it as well.
        if (loadConfig) {
            loadConfig();
        }
    }


    /**
     * 开始 looper message 的监控。
     */
    public void start() {
        // The printer is installed on every call, but lagMonitor.start runs only on the first call
        // after a stop.
        context.getMainLooper().setMessageLogging(messagePrinter);
        if (started) {
            return;
        }
        started = true;
        lagMonitor.start();
    }

    /**
     * 停止 looper message 的监控。
     */
    public void stop() {
        // Only message logging stops here; the LagMonitor thread keeps running unless
        // pauseLagMonitor is called.
        context.getMainLooper().setMessageLogging(null);
        started = false;
    }

    public void resumeLagMonitor() {
        lagMonitor.start();
    }

    public void pauseLagMonitor() {
        lagMonitor.stop();
    }

    private void onMessageStart() {
        msgStartTime = System.nanoTime();
        lagMonitor.onMessageStart(msgCount, msgStartTime);
        if(callback != null) {
            callback.onMessageStart(msgCount);
        }
    }

    private void onMessageStop(String line) {
        msgStopTime = System.nanoTime();
        lagMonitor.onMessageStop(msgCount, msgStopTime);

        reportSlowMessage(line);

        if(callback != null) {
            callback.onMessageStop(msgCount);
        }
        msgCount++;
    }

    /**
     * Returns early only when the cost is below logThreshold ms and usage is at most
     * recentUsageThreshold percent, so exceeding either one reports the message. For example, with
     * thresholds 100 and 80, a 40 ms message at 85% usage is still reported.
     */
    private void reportSlowMessage(String msg) {
        final double cost = MonitorUtil.nanosToMillis(msgStopTime - msgStartTime);
        final int usage = (int) (recentUsageRatio(msgStartTime, msgStopTime) * 100);
        if (cost < config.logThreshold && usage <= config.recentUsageThreshold) {
            return;
        }
        if(callback == null) {
            return;
        }
        if (MonitorCompat.getInstance().isEnabled()) {
            callback.onDebugLog(Log.INFO,
                    String.format(
                            Locale.US,
                            "id=[%3d] %18s msg=[%s]",
                            msgCount,
                            String.format(Locale.US, "cost=[%5.1f (%2d%%)]", cost, usage),
                            msg.replace(finishedPrefix, "")
                    )
            );
        }

        callback.onLagPercent(usage);
    }

    /**
     * Returns busy time in the window divided by the window length. A message that began before
     * the window start fills it entirely, so the history collapses to one slot and 1.0 is
     * returned. Example: a 1000 ms window, slots [0,300] and [900,1100] ms, and a message from
     * 1500 to 1600 ms. The window starts at 600, so [0,300] is dropped and [900,1100] kept, giving
     * 200 + 100 = 300 busy ms and a ratio of 0.3.
     */
    private double recentUsageRatio(long startNanotime, long stopNanotime) {
        long windowNanos = MonitorUtil.millisToNanos(config.recentUsageInterval);
        long start = stopNanotime - windowNanos;
        if (startNanotime < start) {
            usageWindows.clear();
            usageWindows.add(Pair.create(start, stopNanotime));
            recentUsageTotal = windowNanos;
            return 1d;
        }
        Iterator<Pair<Long, Long>> it = usageWindows.iterator();
        Pair<Long, Long> splitWindow = null;
        while (it.hasNext()) {
            Pair<Long, Long> slot = it.next();
            long slotStart = slot.first;
            long slotStop = slot.second;
            if (slotStart >= start) {
                break;
            }
            it.remove();
            recentUsageTotal -= slotStop - slotStart;
            // A slot that straddles the window start is removed whole, and its part after the
            // start is added back at the front.
            if (slotStop > start) {
                splitWindow = Pair.create(start, slotStop);
            }
        }
        if (splitWindow != null) {
            usageWindows.addFirst(splitWindow);
            recentUsageTotal += splitWindow.second - splitWindow.first;
        }
        if (recentUsageTotal < 0) {
            recentUsageTotal = 0;
        }
        usageWindows.add(Pair.create(startNanotime, stopNanotime));
        recentUsageTotal += stopNanotime - startNanotime;
        return (double) recentUsageTotal / windowNanos;
    }

    /**
     * When the file is missing or empty, it is written from the current config. Otherwise each key
     * is read with optInt, so a missing key sets that field to 0. Malformed JSON deletes the file,
     * which is then rewritten on the next load.
     */
    private void loadConfig() {
        String config_path = this.config.configDir + File.separator + "monitor.config";
        String config = FileUtil.readFirstLine(config_path);
        if(TextUtils.isEmpty(config)) {
            FileUtil.writeFile(config_path, configToJson(this.config));
        }else {
            try {
                JSONObject configJson = new JSONObject(config);
                this.config.samplingInterval=configJson.optInt("samplingInterval");
                this.config.logThreshold=configJson.optInt("logThreshold");
                this.config.methodLagThreshold=configJson.optInt("methodLagThreshold");
                this.config.recentUsageThreshold=configJson.optInt("recentUsageThreshold");
                this.config.recentUsageInterval=configJson.optInt("recentUsageInterval");
            }catch (JSONException jsone) {
                FileUtil.deleteFile(new File(config_path));
            }
        }
    }

    /**
     * Serializes the five thresholds under the same keys that loadConfig reads.
     */
    private String configToJson(LooperMonitor.Config config) {
        JSONObject json = new JSONObject();
        try {
            json.put("samplingInterval", config.samplingInterval);
            json.put("logThreshold", config.logThreshold);
            json.put("methodLagThreshold", config.methodLagThreshold);
            json.put("recentUsageThreshold", config.recentUsageThreshold);
            json.put("recentUsageInterval", config.recentUsageInterval);
        }catch (JSONException e) {
            return "";
        }

        return json.toString();
    }
}
