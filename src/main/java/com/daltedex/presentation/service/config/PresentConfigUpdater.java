/*
 * Posts configuration refreshes to a Handler bound to the looper of
 * PresentConfigHandler.handlerThread, so the DataChannel work runs on that thread rather than the
 * caller's. MSG_UPDATE makes DataChannel request an update of everything. MSG_UPDATE_DELAYED
 * forces an update with PresentationSystem's data channel parameters after a caller-given delay in
 * milliseconds. updateNow sends MSG_UPDATE at once, while scheduleRandomUpdate sends it after a
 * random wait capped by the remote service's configured interval.
 */
package com.daltedex.presentation.service.config;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.daltedex.noah.ararat.DataChannel;
import com.daltedex.presentation.service.PresentationSystem;

import java.util.Random;

public class PresentConfigUpdater {

    private static final String TAG = "PresentConfigUpdater";
    private static final int MSG_UPDATE = 1;
    private static final int MSG_UPDATE_DELAYED = 2;
    private Handler handler;

    public PresentConfigUpdater() {
        // PresentConfigHandler.handlerThread must already be running: a HandlerThread that is not
        // alive returns a null looper, and no Handler can be built on it.
        handler = new Handler(PresentConfigHandler.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == MSG_UPDATE) {
                        updateConfig();
                    }
                    if (msg.what == MSG_UPDATE_DELAYED) {
                        updateChannelWithSettings();
                    }
                }
                catch (RuntimeException re) {
                    // Outside debug builds the exception is dropped, so one failed update does not
                    // end the shared looper thread.
                    if (PresentationSystem.DEBUG)
                        throw re;
                }
                super.handleMessage(msg);
            }

            private void updateConfig() {
                if (PresentationSystem.DEBUG)
                    Log.d(TAG, "PresentUpdater update in thread");
                DataChannel.getInstance().requestUpdateAll();
            }

            private void updateChannelWithSettings() {
                if (PresentationSystem.DEBUG)
                    Log.d(TAG, "PresentUpdater update in thread");
                DataChannel.getInstance().forceUpdate(PresentationSystem.getInstance().getDataChannelParams());
            }

        };
    }

    public void updateNow() {
        postUpdate(false);
    }

    public void scheduleRandomUpdate() {
        postUpdate(true);
    }

    public void postUpdate(boolean schedule) {
        Message msg = handler.obtainMessage(MSG_UPDATE);
        if (schedule) {
            long delay = 60 * 60 * 1000;
            try {
                long delay_sever = PresentationSystem.getInstance().getRemoteService().getConfigUpdateInterval();
                // A zero or negative server interval, or a failed remote call, leaves the one-hour
                // default of 3,600,000 ms.
                delay = delay_sever > 0 ? delay_sever : delay;
            } catch (RemoteException e) {
                // keep the default interval
            }
            // The wait is drawn uniformly from [0, delay), so with the default it falls between 0
            // and 3,599,999 ms.
            int randomTime = new Random().nextInt((int) delay);
            Log.i(TAG, "delay time: " + randomTime / 1000.0f / 60.0f);
            handler.sendMessageDelayed(msg, randomTime);
        } else {
            Log.i(TAG, "delay time: 0");
            handler.sendMessage(msg);
        }
    }

    public void postUpdateDelayed(int duration) {
        Message msg = handler.obtainMessage(MSG_UPDATE_DELAYED);
        handler.sendMessageDelayed(msg, duration);
    }
}
