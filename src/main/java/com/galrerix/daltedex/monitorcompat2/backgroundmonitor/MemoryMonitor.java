/*
 * Holds weak references to activities so that activities still reachable after being destroyed can
 * be listed. trackActivity adds a reference to the alive list, and untrackActivity moves the
 * matching reference to the destroyed list. Because the references are weak, collected activities
 * drop out on their own. scheduleDump prunes cleared references and, when MonitorCompat is
 * enabled, posts a System.gc call after 1 s and a dump of the survivors after 5 s on the main
 * thread; cancelPendingDump removes both posts. All access goes through the lazily created
 * singleton.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galrerix.daltedex.monitorcompat2.MonitorCompat;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unused")
public class MemoryMonitor {
    public final static String TAG = "MemoryMonitor";

    private static MemoryMonitor instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Activities are held only through WeakReference, so neither list keeps an activity from being
     * collected.
     */
    private CopyOnWriteArrayList<WeakReference<Activity>> aliveActivities = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<WeakReference<Activity>> destroyedActivities = new CopyOnWriteArrayList<>();

    private Runnable dumpTask = new Runnable() {
        @Override
        public void run() {
            dumpDestroyedActivities();
        }
    };

    private Runnable gcTask = new Runnable() {
        @Override
        public void run() {
            System.gc();
        }
    };


    MemoryMonitor() {
        init();
    }


    public static synchronized MemoryMonitor getInstance() {
        if (instance == null) {
            instance = new MemoryMonitor();
        }

        return instance;
    }


    private void init() {
    }


    public void cancelPendingDump() {
        // Removing a task that is not queued does nothing, so this can be called when no dump was
        // scheduled.
        mainHandler.removeCallbacks(gcTask);
        mainHandler.removeCallbacks(dumpTask);
    }

    public void scheduleDump() {
        pruneDestroyed();

        // Run gc and dump destroyed activities only when debug logging is on
        if (MonitorCompat.getInstance().isEnabled()) {
            // The gc is posted 4 s ahead of the dump so that destroyed activities held nowhere
            // else are likely cleared before they are listed.
            mainHandler.postDelayed(gcTask, 1000);
            mainHandler.postDelayed(dumpTask, 5000);
        }
    }

    public void trackActivity(Activity activity) {
        WeakReference<Activity> ref = new WeakReference<>(activity);
        aliveActivities.add(ref);
        if (MonitorCompat.getInstance().isEnabled()) {
            TLog.debug(TAG, String.format(" activity created [%50s] ref=[%s]", activity, ref));
        }
    }

    /**
     * Matches by identity against each referent and moves only the first match; an untracked
     * activity, or one whose reference is already cleared, leaves both lists unchanged.
     */
    public void untrackActivity(Activity activity) {

        WeakReference<Activity> ref = null;

        for (int i = 0; i < aliveActivities.size(); i++) {
            if (aliveActivities.get(i).get() == activity) {
                ref = aliveActivities.get(i);
                if (MonitorCompat.getInstance().isEnabled()) {
                    TLog.debug(TAG, String.format(" activity destroy [%50s] ref=[%s]", activity, ref));
                }
                aliveActivities.remove(i);
                break;
            }
        }

        if (ref != null) {
            destroyedActivities.add(ref);
        }
    }

    /**
     * Copies only the references whose activity is still reachable and swaps in the new list, so a
     * cleared entry is dropped and logged once.
     */
    private void pruneDestroyed() {
        CopyOnWriteArrayList<WeakReference<Activity>> newDestroyed = new CopyOnWriteArrayList<>();

        for (int i = 0; i < destroyedActivities.size(); i++) {
            if (destroyedActivities.get(i).get() != null) {
                newDestroyed.add(destroyedActivities.get(i));
            } else if (MonitorCompat.getInstance().isEnabled()) {
                TLog.debug(TAG, String.format(" activity removed   ref=[%s]", destroyedActivities.get(i)));
            }
        }

        // prune all activities that can be GCed
        destroyedActivities = newDestroyed;
    }

    private void dumpDestroyedActivities() {
        pruneDestroyed();

        // dump destroyed activities

        TLog.debug(TAG, "-- dumpDestroyedActivity");

        for (int i = 0; i < destroyedActivities.size(); i++) {
            final Activity activity = destroyedActivities.get(i).get();

            if (activity != null) {
                // Only the survivors of pruning are printed, each with its index in the pruned
                // list.
                TLog.debug(TAG, String.format("-- %d:[%20s] %s", i, activity.getClass().getSimpleName(), activity));
            }
        }

        TLog.debug(TAG, "--");
    }

    public int countDestroyedActivities() {
        int count = 0;

        for (int i = 0; i < destroyedActivities.size(); i++) {
            // The catch skips an index that falls out of range when the list changes between the
            // size check and the read.
            try {
                final Activity activity = destroyedActivities.get(i).get();

                if (activity != null) {
                    count++;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }

        return count;
    }
}
