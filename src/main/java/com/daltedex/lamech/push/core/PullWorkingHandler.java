/*
 * Runs on a looper thread and serves three message codes: a scheduled pull, a forced pull, and a
 * JSON array of events handed in through msg.obj. All three deliver their events to
 * LamechEventManager.onNewArrival. A pull first checks for a context, a non-empty token and the
 * "lamech_enable_pull" switch. Unless it is forced, it then checks whether one pull interval has
 * passed since the last update time. That time lives in lastUpdateTime and is persisted through
 * PullSettings. A failed pull backdates it so that the next attempt waits only one retry delay, a
 * sixth of the interval.
 */
package com.daltedex.lamech.push.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.model.LamechMessageRequest;
import com.daltedex.lamech.push.model.NoahMessageResponse;
import com.daltedex.lamech.push.network.LamechServiceGenerator;
import com.daltedex.lamech.push.pulldebug.IDebug;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

class PullWorkingHandler extends Handler {

    static final int WHAT_FORCE_UPDATE_DATA = 3;
    static final int WHAT_UPDATE_DATA = 2;

    static final int WHAT_UPDATE_FROM_THIRD_PARTY = 4;

    private static final long DEFAULT_PULL_INTERVAL = TimeUnit.HOURS.toMillis(1);
    /**
     * The tag is taken from PullDataChannel, so log lines from this handler appear under that
     * class's name.
     */
    private static String TAG = PullDataChannel.class.getSimpleName();

    /**
     * Zero means no pull has been recorded in this instance yet, and canUpdate then falls back to
     * the time stored in PullSettings.
     */
    private long lastUpdateTime = 0;

    PullWorkingHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_UPDATE_DATA:
                TLog.debug(TAG, "handleMessage: msg:WHAT_UPDATE_DATA");
                processData(false);
                break;
            case WHAT_FORCE_UPDATE_DATA:
                TLog.debug(TAG, "handleMessage: WHAT_FORCE_UPDATE_DATA");
                processData(true);
                break;
            case WHAT_UPDATE_FROM_THIRD_PARTY:
                TLog.debug(TAG, "handleMessage: WHAT_UPDATE_FROM_THIRD_PARTY");
                try {
                    String json = (String) msg.obj;
                    // A top-level JSON value that is not an array makes getAsJsonArray throw
                    // IllegalStateException, which the Throwable clause below swallows without
                    // logging.
                    JsonArray array = new JsonParser().parse(json).getAsJsonArray();
                    List<LamechEvent> eventList = new ArrayList<>();
                    Gson gson = new Gson();
                    for (JsonElement object : array) {
                        LamechEvent event = gson.fromJson(object, LamechEvent.class);
                        eventList.add(event);
                    }
                    // The events go out as one batch, so a single element that fails to
                    // deserialize drops the whole array.
                    LamechEventManager.getInstance().onNewArrival(eventList.toArray(new LamechEvent[eventList.size()]));
                } catch (JsonParseException je) {
                    TLog.e(TAG, je.toString());
                } catch (Throwable ignored) {
                }
        }
    }

    private void processData(boolean forceUpdate) {
        // Returning here leaves lastUpdateTime untouched, so the next WHAT_UPDATE_DATA runs these
        // checks again.
        if (!Lamech.hasContext() || TextUtils.isEmpty(Lamech.getPlatform().getToken())) {
            return;
        }
        String switchEnabled = Lamech.getPlatform().mapValue("lamech_enable_pull", String.valueOf(true));
        // Only the string "false", in any case, turns pulling off; a missing key defaults to
        // "true", and any other value keeps pulling on.
        if (String.valueOf(false).equalsIgnoreCase(switchEnabled)) {
            return;
        }
        TLog.debug(TAG, "processData: forceUpdate:" + forceUpdate);
        // A forced pull skips only the interval check; the context, token and switch checks above
        // still apply.
        if (!forceUpdate && !canUpdate()) {
            return;
        }
        TLog.debug(TAG, "processData: start update lamech push settings");

        Call<NoahMessageResponse> pullCall = LamechServiceGenerator.getInstance().getApi().pullNoahMessage(
                new LamechMessageRequest());
        // With the default one-hour interval the retry delay is 10 minutes, so this sets
        // lastUpdateTime to now minus 50 minutes, and canUpdate would allow another pull 10
        // minutes later. The value is kept in memory only; it is replaced by the current time on a
        // 200 or stored by scheduleNextPull otherwise.
        lastUpdateTime = System.currentTimeMillis() - getPullInterval() + getRetryDelay();
        try {
            // execute() is synchronous and blocks this handler's looper until the response arrives
            // or the client times out.
            Response<NoahMessageResponse> response = pullCall.execute();
            TLog.debug(TAG, "processData: response:" + response + ", code:" + response.code());
            // Only 200 counts as success, so any other code, including other 2xx codes, takes the
            // retry path. A 200 with a null body still records the success time.
            if (response.code() == 200) {
                NoahMessageResponse noahResponse = response.body();
                if (noahResponse != null) {
                    LamechEvent[] events = noahResponse.getMessages();
                    LamechEventManager.getInstance().onNewArrival(events);
                }
                lastUpdateTime = System.currentTimeMillis();
                PullSettings.getInstance().setLastUpdateTime(lastUpdateTime);
            } else {
                scheduleNextPull();
            }

            // Debug events are checked after both a 200 and a non-200 response. Delivering them
            // stores the current time in PullSettings but leaves lastUpdateTime alone, so the
            // in-memory schedule does not change.
            IDebug debug = PullDataChannel.getInstance().getDebug();
            if (debug.isEnabled()) {
                LamechEvent[] debugEvents = debug.getEvents();
                if (debugEvents.length > 0) {
                    LamechEventManager.getInstance().onNewArrival(debugEvents);
                    PullSettings.getInstance().setLastUpdateTime(System.currentTimeMillis());
                }
            }


        } catch (Throwable e) {
            // A throw from the debug block after a 200 also lands here, and it replaces the
            // just-stored success time with the backdated one.
            TLog.debug(TAG, "onFailure: e:" + e.getMessage());
            scheduleNextPull();
        }
    }

    private void scheduleNextPull() {
        // The in-memory and stored times are both backdated, so the next pull, in this instance or
        // after a restart, waits only one retry delay.
        lastUpdateTime = System.currentTimeMillis() - getPullInterval() + getRetryDelay();
        PullSettings.getInstance().setLastUpdateTime(lastUpdateTime);
    }

    private boolean canUpdate() {
        long lastUpdate;
        if (lastUpdateTime == 0) {
            lastUpdate = PullSettings.getInstance().getLastUpdateTime();
        } else {
            lastUpdate = lastUpdateTime;
        }
        // Math.abs makes a stored time in the future, after the clock moves back, count as elapsed
        // distance. Example: interval 1 h, last update 30 min ago, so past is 30 min, which is
        // less than 60 min, and the result is false.
        long past = Math.abs(System.currentTimeMillis() - lastUpdate);
        if (past < getPullInterval()) {
            TLog.debug(TAG, "canUpdate: false, pastTime:" + past);
            return false;
        }
        TLog.debug(TAG, "canUpdate: true");
        return true;
    }

    /**
     * The interval is read in whole hours from "lamech_pull_interval", with "1" as the default.
     * Values below 1, or text that is not an integer, give one hour. For example, "3" gives
     * 10,800,000 ms.
     */
    private static long getPullInterval() {
        try {
            String interval = Lamech.getPlatform().mapValue("lamech_pull_interval", "1");
            int hour = Integer.parseInt(interval);
            if (hour < 1) {
                return DEFAULT_PULL_INTERVAL;
            } else {
                return TimeUnit.HOURS.toMillis(hour);
            }
        } catch (Exception e) {
            return DEFAULT_PULL_INTERVAL;
        }
    }

    private static long getRetryDelay() {
        // For example, one hour gives 600,000 ms (10 minutes), and three hours give 30 minutes.
        return getPullInterval() / 6;
    }
}
