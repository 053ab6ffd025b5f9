/*
 * Runs pulls on a dedicated HandlerThread through PullWorkingHandler. Three sources post the same
 * WHAT_UPDATE_DATA message: the first update at start, a receiver for RemoteUtils.UPDATE_ACTION
 * paired with the alarm set there, and any direct update call. Posting only queues the message;
 * the work itself runs on the handler's thread.
 */
package com.daltedex.lamech.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;

import com.daltedex.lamech.push.pulldebug.DummyDebug;
import com.daltedex.lamech.push.pulldebug.IDebug;

/**
 * Pulls events from the push server on its own thread: at start, on the hourly update alarm and
 * when asked.
 */
public class PullDataChannel {
    private static final String TAG = "PullDataChannel";
    private static final PullDataChannel INSTANCE = new PullDataChannel();

    private Context context;
    private PullWorkingHandler handler;
    private final IDebug debug = new DummyDebug();

    public static PullDataChannel getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call starts the thread, the alarm and the first pull.
     */
    public synchronized void start(Context context) {
        // A null context leaves the channel unstarted, so a later call with a real context can
        // still start it.
        if (handler != null || context == null) {
            return;
        }
        // The application context is stored so that the receiver registration and the kept
        // reference do not hold on to an activity that was passed in.
        this.context = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("lamech-pull");
        thread.start();
        handler = new PullWorkingHandler(thread.getLooper());

        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        }, new IntentFilter(RemoteUtils.UPDATE_ACTION));
        RemoteUtils.setUpdateAlarm(this.context, TAG);
        update();
    }

    /**
     * Pulls when the pull interval has passed since the last pull.
     */
    public void update() {
        // Before start has run, handler is null and this call does nothing.
        if (handler != null) {
            handler.sendEmptyMessage(PullWorkingHandler.WHAT_UPDATE_DATA);
        }
    }

    public Context getContext() {
        return context;
    }

    IDebug getDebug() {
        return debug;
    }
}
