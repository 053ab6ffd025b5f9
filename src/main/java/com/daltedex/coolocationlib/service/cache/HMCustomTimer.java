/*
 * Runs a periodic tick on a background Timer and delivers each tick to a delegate through a
 * Handler. The Handler is built in the constructor, so the object must be created on a thread that
 * has a Looper, and tickCounting then runs on that thread.
 */
package com.daltedex.coolocationlib.service.cache;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义定时器
 */
public class HMCustomTimer {

    public interface HMCustomTimerDelegate {
        void tickCounting();
    }

    private Timer timer;
    private TimerTask timerTask;
    private boolean running = false;

    private HMCustomTimerDelegate delegate;
    private Handler handler;

    public void clearDelegate() {
        this.delegate = null;
    }

    public void setDelegate(HMCustomTimerDelegate delegate) {
        this.delegate = delegate;
    }

    public HMCustomTimer() {
        this.handler = new Handler(this::handleMessage);
    }

    private boolean handleMessage(Message message) {
        if (message != null) {
            if (delegate != null) {
                delegate.tickCounting();
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    public void start(int delay, int period) {
        // Negative values are ignored, but a period of zero passes this check and makes
        // Timer.schedule throw IllegalArgumentException.
        if (delay < 0 || period < 0) {
            return;
        }
        // Each start makes a new Timer, and stop cancels only the one from the latest start.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, delay, period);
        running = true;
    }

    public void stop() {
        // 停止定时器
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
        // 清除待处理的消息
        if (handler != null) {
            // Removing queued messages keeps ticks that the timer thread has already posted from
            // reaching the delegate after stop.
            handler.removeCallbacksAndMessages(null);
        }
        running = false;
    }

    public boolean isRunning() {
        // 判断是否成功创建timer和timer task
        if (timer == null || timerTask == null) {
            return false;
        }
        return running;
    }
}
