/*
 * Holds push-status usage requests for a random delay before handing them to AnalyzeDispatcher.
 * record either submits at once or keeps a timestamped plan both in memory and in a private
 * SharedPreferences file, keyed by the request's simple key. load must run before flush, which
 * sends every due plan when the network is connected and then deletes its keys. All file writes
 * run on one background thread, so they apply in the order queued. Outside the main process there
 * is no file, and every public method returns at once.
 */
package com.daltedex.lamech.push.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.analyze.AnalyzeDispatcher;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.common.provider.NamedThreadFactory;
import com.daltedex.lamech.common.utils.NetworkUtils;
import com.daltedex.lamech.push.client.ProcessUtils;
import com.daltedex.lamech.push.network.PushStatusUsageTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 缓存延迟上传的埋点信息。
 */
public class PendingUsageManager {
    private static final String TAG = "PendingUsageManager";

    private static final String PREFS_NAME = "lamech_pending_data_point";
    private static final String THREAD_NAME = "lamech-collect";

    private static final long DEFAULT_DELAY_MINUTES = 20;
    private static final long MAX_DELAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Null outside the main process; every public method checks it first.
     */
    private SharedPreferences prefs;
    private CopyOnWriteArraySet<PendingUsagePlan> plans;
    private ExecutorService executor;
    /**
     * Set by load. flush waits for it so that plans saved to the file earlier are in memory before
     * due plans are chosen.
     */
    private volatile boolean loaded = false;
    /**
     * True from the start of a flush until its key removal has committed on the executor, so
     * overlapping flushes return early.
     */
    private volatile boolean sending = false;
    private Gson gson;

    /**
     * Holder idiom: the instance, and with it the constructor's context lookup, is created on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static PendingUsageManager instance = new PendingUsageManager();
    }

    private PendingUsageManager() {
        plans = new CopyOnWriteArraySet<>();
        if (ProcessUtils.isMainProcess(Lamech.getContext())) {
            prefs = Lamech.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        gson = new Gson();
        // A single thread, so a plan's write and a later flush's removal of the same key cannot
        // reorder.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(THREAD_NAME));
    }

    public static PendingUsageManager getInstance() {
        return SingletonHolder.instance;
    }

    public void load() {
        if(prefs == null) {
            return;
        }

        TLog.debug(TAG, "load");
        // Every string value is parsed as a plan. Non-strings, unparsable JSON and plans whose
        // request is invalid are skipped.
        Map<String, ?> map = prefs.getAll();
        for(Map.Entry<String, ?> entry : map.entrySet()) {
            Object o = entry.getValue();
            if(!(o instanceof String)) {
                continue;
            }
            PendingUsagePlan plan = null;
            try {
                plan = gson.fromJson((String)o, PendingUsagePlan.class);
            } catch (Exception e) {
                continue;
            }
            if (plan != null && plan.isValid()) {
                plans.add(plan);
            }
        }
        loaded = true;
        TLog.debug(TAG, "load: done " + plans.size());
    }

    public void record(final PushStatusUsageRequest request) {
        if(prefs == null) {
            return;
        }

        // The delay is uniform from zero to the configured delay, rounded to whole milliseconds. A
        // result of zero, which is always the case when 0 minutes is configured, submits
        // immediately.
        final long delay = randomDelay();
        if (delay <= 0) {
            AnalyzeDispatcher.getInstance().submit(new PushStatusUsageTask(request));
        } else {
            // Logged in seconds: a delay of 300000 ms prints 300.
            TLog.debug(TAG, "plan: " + delay / 1000);
            // 延迟上传，加入到plan列表与file中等待。
            final PendingUsagePlan plan = new PendingUsagePlan(
                    System.currentTimeMillis() + delay,
                    request
            );
            // The plan is in memory at once, while the file write waits its turn on the executor.
            // A stored entry with the same simple key is overwritten.
            plans.add(plan);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    prefs.edit()
                            .putString(request.toSimpleKey(), gson.toJson(plan))
                            .commit();
                }
            });
        }
    }

    public void flush() {
        if(prefs == null || !loaded) {
            return;
        }

        // Both early exits below clear the flag themselves, since no removal task will run to do
        // it.
        if(sending) {
            return;
        }
        sending = true;

        // 收集已到期的计划。
        final ArrayList<PendingUsagePlan> list = new ArrayList<>();
        final ArrayList<String> keys = new ArrayList<>();
        for (PendingUsagePlan plan : plans) {
            if (isDue(plan)) {
                list.add(plan);
                keys.add(plan.getRequest().toSimpleKey());
            }
        }
        if (list.size() == 0) {
            sending = false;
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            sending = false;
            return;
        }
        TLog.debug(TAG, "send: " + list.size());
        // Removed from memory before submitting, so a later flush cannot send them a second time.
        plans.removeAll(list);
        for (PendingUsagePlan p : list) {
            AnalyzeDispatcher.getInstance().submit(new PushStatusUsageTask(p.getRequest()));
        }
        // The flag is cleared only after the keys are removed, so no flush starts while sent
        // entries are still in the file.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor ed = prefs.edit();
                for (String key : keys) {
                    ed.remove(key);
                }
                ed.commit();
                sending = false;
            }
        });
    }

    /**
     * Example with the default 20 minutes: 1,200,000 ms times a ratio of 0.25 gives 300,000 ms,
     * which is five minutes.
     */
    private static long randomDelay() {
        double ratio = Math.random();
        long delay = getConfiguredDelay();
        return Math.round(ratio * delay);
    }

    /**
     * The platform value is read as whole minutes. A non-numeric value or a throwing lookup falls
     * back to 20 minutes.
     */
    private static long getConfiguredDelay() {
        long delay;
        try {
            delay = Long.parseLong(Lamech.getPlatform().mapValue(
                    "lamech_data_point_delay",
                    String.valueOf(DEFAULT_DELAY_MINUTES)
            ));
            return TimeUnit.MINUTES.toMillis(delay);
        } catch (Exception e) {
            return TimeUnit.MINUTES.toMillis(DEFAULT_DELAY_MINUTES);
        }
    }

    // 已过期，或计划时间超出一天之后（如系统时间被修改），都视为到期
    private boolean isDue(@NonNull PendingUsagePlan plan) {
        long now = System.currentTimeMillis();
        // Example: a plan 25 hours ahead exceeds the one-day limit and is treated as due now.
        return plan.getTime() < now || plan.getTime() - now > MAX_DELAY_MILLIS;
    }
}
