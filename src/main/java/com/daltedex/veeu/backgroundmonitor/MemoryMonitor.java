/*
 * Tracks activities through weak references to find ones that stay reachable after being
 * destroyed. onActivityCreated adds a reference to the alive list, and onActivityDestroyed moves
 * the matching reference to the destroyed list. onAppBackground drops destroyed entries whose
 * activity has already been collected and, when DEBUG is set, schedules a GC request after 1 s and
 * a log dump after 5 s. onAppForeground cancels both pending tasks.
 * getDestroyedWithoutRecycleActivityCount reports how many destroyed activities are still held
 * somewhere.
 */
package com.daltedex.veeu.backgroundmonitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.veeu.util.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MemoryMonitor {
    public static final String TAG = "MemoryMonitor";
    private static boolean DEBUG;

    /**
     * Bound to the main looper, so both delayed runnables run on the main thread whichever thread
     * calls onAppBackground.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // for mem monitor
    private ArrayList<WeakReference<Activity>> mAliveActivityList = new ArrayList<>();
    private ArrayList<WeakReference<Activity>> mDestroyedActivityList = new ArrayList<>();
    /**
     * Posted at 5 s, after the GC request at 1 s, so collectable activities have had a chance to
     * be cleared before the survivors are logged.
     */
    private Runnable mDumpObjectRunnable = new Runnable() {
        @Override
        public void run() {
            dumpDestroyedActivity();
        }
    };
    private Runnable mGcRunnable = new Runnable() {
        @Override
        public void run() {
            System.gc();
        }
    };

    private static MemoryMonitor sInst = null;

    MemoryMonitor() {
        init();
    }

    /**
     * Creates the single instance on first use; synchronized so two concurrent first calls cannot
     * each build one.
     */
    public synchronized static MemoryMonitor getInst() {
        if (null == sInst) {
            sInst = new MemoryMonitor();
        }
        return sInst;
    }

    private void init() {
    }

    // call when a activity on foreground
    public void onAppForeground() {
        // A quick return to the foreground cancels the pending GC and dump.
        mHandler.removeCallbacks(mGcRunnable);
        mHandler.removeCallbacks(mDumpObjectRunnable);
    }

    // call when all activities stoped
    public void onAppBackground() {
        // Pruning runs on every background transition, even when DEBUG is off.
        checkDestroyedActivity();
        if (DEBUG) {
            mHandler.postDelayed(mGcRunnable, 1000);
            mHandler.postDelayed(mDumpObjectRunnable, 5000);
        }
    }

    // call when a activity onCreate
    public void onActivityCreated(Activity activity) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        mAliveActivityList.add(activityRef);
        if (DEBUG) {
            TLog.d(TAG, String.format(" activity created [%50s] ref=[%s]", activity, activityRef));
        }
    }

    // call when a activity onDestroy
    public void onActivityDestroyed(Activity activity) {
        WeakReference<Activity> activityRef = null;
        // Matches by identity on the referent; an entry whose activity was already collected
        // yields null and never matches. The loop breaks after the first removal, so the shifted
        // indices are never read.
        for (int i = 0; i < mAliveActivityList.size(); i++) {
            if (mAliveActivityList.get(i).get() == activity) {
                activityRef = mAliveActivityList.get(i);
                if (DEBUG) {
                    TLog.d(TAG, String.format(" activity destroy [%50s] ref=[%s]", activity, activityRef));
                }
                mAliveActivityList.remove(i);
                break;
            }
        }
        // An activity never passed to onActivityCreated is not found, and nothing is recorded for
        // it.
        if (activityRef != null) {
            mDestroyedActivityList.add(activityRef);
        }
    }

    private void checkDestroyedActivity() {
        // Builds a new list holding only the references that still resolve and swaps it into the
        // field, so three entries with one collected leave two.
        ArrayList<WeakReference<Activity>> destroyedActivityList = new ArrayList<>();
        for (int i = 0; i < mDestroyedActivityList.size(); i++) {
            if (null != mDestroyedActivityList.get(i).get()) {
                destroyedActivityList.add(mDestroyedActivityList.get(i));
            } else {
                if (DEBUG) {
                    TLog.d(TAG, String.format(" activity removed   ref=[%s]", mDestroyedActivityList.get(i)));
                }
            }
        }
        mDestroyedActivityList = destroyedActivityList;
    }

    private void dumpDestroyedActivity() {
        checkDestroyedActivity();

        TLog.d(TAG, "-- dumpDestroyedActivity");

        // Prunes first, but an activity can still be collected before get, hence the null check.
        for (int i = 0; i < mDestroyedActivityList.size(); i++) {
            WeakReference<Activity> activityRef = mDestroyedActivityList.get(i);
            Activity activity = activityRef.get();
            if (activity != null) {
                TLog.d(TAG, String.format("-- %d:[%20s] %s", i, activity.getClass().getSimpleName(), activity));
            }
        }
        TLog.d(TAG, "--");
    }

    /**
     * Does not prune; entries whose activity was collected are simply not counted.
     */
    public int getDestroyedWithoutRecycleActivityCount() {
        int count = 0;
        for (int i = 0; i < mDestroyedActivityList.size(); i++) {
            WeakReference<Activity> activityRef = mDestroyedActivityList.get(i);
            Activity activity = activityRef.get();
            if (activity != null) {
                count++;
            }
        }
        return count;
    }
}
