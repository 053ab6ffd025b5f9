/*
 * Each time the activity comes to the front it restarts the stop watch and reports the page as
 * opened under its class name. Each pause stops the watch and reports the page as closed with the
 * elapsed time. An override of resumeMethod or pauseMethod that does not call through drops those
 * reports.
 */
package com.daltedex.veeu.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;

/** Base of the feeds' activities: times each visible stretch and reports page open and close. */
public class VeeuActivity extends AppCompatActivity {
    protected StopWatch stopWatch;
    protected long startTimeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopWatch = new StopWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeMethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMethod();
    }

    protected void resumeMethod() {
        startTimeStamp = System.currentTimeMillis();
        // Reset before start so each visible stretch is timed from zero.
        stopWatch.reset();
        stopWatch.start();
        VeeuApplicationTracker.getIns().openPage(getClass().getName(), System.currentTimeMillis());
    }

    protected void pauseMethod() {
        // Stays 0 when the watch was not started, so a close is still reported.
        long stayTime = 0;
        if (stopWatch.isStarted()) {
            stopWatch.stop();
            stayTime = stopWatch.getTime();
        }
        VeeuApplicationTracker.getIns().closePage(stayTime, getClass().getName(), System.currentTimeMillis());
    }
}
