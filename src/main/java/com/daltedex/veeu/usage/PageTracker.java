/*
 * Times how long a fragment page stays visible and reports its showing and hiding to the monitor
 * and the application tracker. onPageStart starts a timer keyed by the tag and sends a visible
 * event. onPageEnd reads that timer with the same tag and, when it yields a time, sends a hidden
 * event and closes the page. Both calls must use the same non-empty tag to pair up.
 */
package com.daltedex.veeu.usage;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

public class PageTracker {
    private static final String TAG = "PageTracker";

    public static void onPageStart(String tag, Fragment fragment) {
        if (!TextUtils.isEmpty(tag)) {
            // Prefixing the tag gives the timer key, e.g. tag "home" is timed under
            // "PageTracker_home"; onPageEnd must rebuild the same key to read it.
            LaunchTimeUtil.beginTimeCalculate(makeTrackTag(tag));

            // The visible event carries zero for both durations since nothing has been measured
            // yet.
            MonitorAssist.showEvent(fragment.toString(), fragment.getClass().getName(), "onFragmentVisible", 0, 0, System.currentTimeMillis());
            VeeuApplicationTracker.getIns().openPage(fragment.getClass().getName(), System.currentTimeMillis());

            TLog.d(TAG, "onPageStart(), tag = [%s]", tag);
        } else {
            TLog.w(TAG, "pageName is null or empty");
        }
    }

    public static void onPageEnd(String tag, Fragment fragment, long useTime) {
        if (!TextUtils.isEmpty(tag)) {
            long time = LaunchTimeUtil.getTimeCalculate(makeTrackTag(tag));

            // When the timer yields -1, nothing is logged or reported for this end call.
            if (time != -1) {
                TLog.d(TAG, "onPageEnd(), tag = [%s], time = [%s] ms", tag, time);

                MonitorAssist.showEvent(fragment.toString(), fragment.getClass().getName(), "onFragmentInVisible", time, useTime, System.currentTimeMillis());
                VeeuApplicationTracker.getIns().closePage(useTime, fragment.getClass().getName(), System.currentTimeMillis());
            }
        } else {
            TLog.w(TAG, "pageName is null or empty");
            // Unlike onPageStart, an empty tag here still reports a discarded hide event, so
            // fragment must be non-null even in this branch.
            MonitorAssist.onDiscardFragmentEvent(fragment.getClass().getName(), "onFragmentInVisible", System.currentTimeMillis());
        }
    }

    @NonNull
    private static String makeTrackTag(@NonNull String tag) {
        return TAG + "_" + tag;
    }
}
