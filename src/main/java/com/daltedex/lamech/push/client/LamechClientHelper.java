/*
 * Turns stored push events into typed objects and hands them to the app's listeners.
 * parseEventData checks an event's type against the registered allow-list, Base64-decodes the
 * payload and calls the type class's static parseFrom(byte[]). checkLocalAndSubmit runs from
 * PresentationClient's timer and throttles itself. It asks PresentationManager to show each
 * parseable event, then waits on a latch until every event finishes or six minutes pass.
 * handleFcmMixData handles a single FCM event, recording receipt and show and then the click.
 * registerTypes or registerTypesFromNames must run first, since an empty allow-list makes every
 * event parse to null.
 */
package com.daltedex.lamech.push.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.common.provider.NamedThreadFactory;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.DataType;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.core.PresentationManager;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.upload.RecStatus;
import com.daltedex.lamech.push.upload.UploadHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LamechClientHelper {

    /**
     * Names that DataType.valueOfString cannot map are dropped silently. A name registered twice
     * is stored twice, which contains() tolerates.
     */
    public static void registerTypesFromNames(String[] types) {
        if (types == null) return;

        ArrayList<DataType> list = new ArrayList<DataType>();
        for (String name : types) {
            DataType dataType = DataType.valueOfString(name);
            if (dataType != null) {
                list.add(dataType);
            }
        }

        allowedTypes.addAll(list);
    }

    public static void registerTypes(DataType[] types) {
        if (types == null) return;

        allowedTypes.addAll(Arrays.asList(types));
    }

    /**
     * Receive and show are reported before any listener runs, whether or not the payload parsed.
     */
    public static void handleFcmMixData(LamechEvent lamechEvent) {
        TLog.debug(TAG, "processFCMMixData: " + lamechEvent);

        Object data = parseEventData(lamechEvent, false);

        final PushAnalyzeInfo info = new PushAnalyzeInfo(lamechEvent);
        UploadHelper.recordReceive(RecStatus.PASS, null, info);
        LamechPush.reportShowStatus(EdStatus.SUCCESS, null, info);

        final PresentationClient.FCMMixListener listener = PresentationClient.getInstance().getFcmMixListener();
        if (data != null && listener != null) {
            final Object parsed = data;
            TLog.debug(TAG, "clickFCMMixData: " + info.getPushId());
            // onClick runs on the main thread. If it returns ActStatus.Info.PLACEHOLDER, the click
            // is not reported here.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ActStatus.Info status = listener.onClick(info, parsed);
                    if (!ActStatus.Info.PLACEHOLDER.equals(status)) {
                        LamechPush.reportClickStatus(ActStatus.CLICK, status, info);
                    }
                }
            });
        } else {
            // Without parsed data or a listener, the click is still reported, with a null status.
            LamechPush.reportClickStatus(ActStatus.CLICK, null, info);
        }
    }

    public static void checkLocalAndSubmit() {
        // The flag drops overlapping calls while a run is still waiting on its latch. Every return
        // path below clears it.
        if (checking) return;

        checking = true;

        synchronized (LamechClientHelper.class) {
            long current = System.currentTimeMillis();
            // Math.abs also treats a clock set backwards as recent. Example: the last check was at
            // 10 000 ms and now is 12 500 ms, a difference of 2 500 ≤ 3 000, so the call returns.
            // At 13 001 ms it proceeds and stores 13 001.
            if (Math.abs(current - lastCheckTime) <= getCheckIntervalMs()) {
                checking = false;
                return;
            }

            lastCheckTime = current;
        }

        final PresentationClient.PresentationListener listener = PresentationClient.getInstance().getPresentationListener();

        List<LamechEvent> eventList = PresentationManager.getInstance().getEvents();
        if (eventList == null || eventList.size() == 0) {
            TLog.verbose(TAG, "checkLocalAndSubmit, no lamech events");
            checking = false;
            return;
        }

        // The latch holds one count per event. Events skipped for lacking data or a listener count
        // down at once, so the wait is not held for them.
        final CountDownLatch latch = new CountDownLatch(eventList.size());

        TLog.debug(TAG, "onStart: " + eventList.size());
        for (final LamechEvent lamechEvent : eventList) {
            Object data = parseEventData(lamechEvent, false);
            final PushAnalyzeInfo info = new PushAnalyzeInfo(lamechEvent);
            if (data != null) {
                final Object parsed = data;
                if (listener != null) {
                    TLog.debug(TAG, "shown: " + info.getPushId());
                    // showEvent reports back through Callback. onNewEvent moves the onShown call
                    // onto the executor instead of the calling thread, and onFinished releases
                    // this event's latch count.
                    PresentationManager.getInstance().showEvent(lamechEvent.getPushId(), new Callback() {
                        @Override
                        public void onNewEvent() {
                            TLog.debug(TAG, "onNewEvent: " + info.getPushId());
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onShown(info, parsed);
                                }
                            });
                        }

                        @Override
                        public void onFinished() {
                            TLog.debug(TAG, "onFinished");
                            latch.countDown();
                        }
                    });
                } else {
                    TLog.e(TAG, "onCountDown");
                    latch.countDown();
                }
            } else {
                TLog.e(TAG, "onCountDown");
                latch.countDown();
            }
        }

        try {
            TLog.debug(TAG, "onAwait");
            // Blocks the caller, normally the timer thread, until every event finishes or 6
            // minutes pass. A timeout is handled the same way as completion.
            latch.await(6, TimeUnit.MINUTES);
            TLog.debug(TAG, "onAwait_done");
            checking = false;
        } catch (InterruptedException e) {
            TLog.debug(TAG, "onAwait_interrupt");
            checking = false;
        }
    }

    /**
     * With checkFlag true, the reason an event was blocked is recorded through UploadHelper. Both
     * callers here pass false and simply get null.
     */
    public static Object parseEventData(LamechEvent lamechEvent, boolean checkFlag) {
        PushAnalyzeInfo info = new PushAnalyzeInfo(lamechEvent);

        String typeValue = lamechEvent.getType();
        String rawData = lamechEvent.getRawData();

        DataType dataType = DataType.valueOfString(typeValue);
        // Unknown types, and types not in allowedTypes, are rejected before any decoding.
        if (dataType == null || !allowedTypes.contains(dataType)) {
            TLog.debug(TAG, "run: type:" + typeValue + ", dataType:" + dataType);

            if (checkFlag) {
                UploadHelper.recordReceive(RecStatus.BLOCK, RecStatus.Info.BLOCK_SUPPORT_FAIL, info);
            }

            return null;
        }

        TLog.debug(TAG, "run: type:" + typeValue + ", raw:" + rawData + ", dataType:" + dataType + ", className:" + dataType.getClazz().getSimpleName());

        if (rawData == null || rawData.length() == 0) {
            if (checkFlag) {
                UploadHelper.recordReceive(RecStatus.BLOCK, RecStatus.Info.BLOCK_PARSE_FAIL, info);
            }

            return null;
        }

        try {
            byte[] bytes = Base64.decode(rawData, Base64.DEFAULT);
            TLog.debug(TAG, "checkLocalAndSubmit: bytes.size:" + bytes.length + ", bytes:" + bytes);

            // Each DataType class must expose a static parseFrom(byte[]). invoke passes the class
            // as the receiver, which a static method ignores.
            Method method = dataType.getClazz().getMethod("parseFrom", new Class[]{byte[].class});
            Object result = method.invoke(dataType.getClazz(), bytes);

            // Rejects a parseFrom result that is not an instance of the expected class.
            if (dataType.getClazz().isInstance(result)) {
                return result;
            } else {
                if (checkFlag) {
                    UploadHelper.recordReceive(RecStatus.BLOCK, RecStatus.Info.BLOCK_PARSE_FAIL, info);
                }

                return null;
            }
        } catch (Exception e) {
            if (checkFlag) {
                UploadHelper.recordReceive(RecStatus.BLOCK, RecStatus.Info.BLOCK_PARSE_FAIL, info);
            }

            TLog.debug(TAG, "checkLocalAndSubmit: e:" + e.getMessage());

            return null;
        }
    }

    public interface Callback {
        void onNewEvent();

        void onFinished();
    }

    private static final String TAG = "LamechClientHelper";

    /**
     * These are volatile so the timer thread and other callers see each other's writes. The
     * synchronized block above makes the read-compare-write of lastCheckTime atomic.
     */
    private static volatile long lastCheckTime = 0;
    private static volatile boolean checking = false;

    public static final long CHECK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(3);

    /**
     * A copy-on-write list lets parsing read without a lock while registration adds from another
     * thread.
     */
    private static CopyOnWriteArrayList<DataType> allowedTypes = new CopyOnWriteArrayList<DataType>();

    /**
     * Three worker threads run the onShown callbacks and PresentationClient's start work.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3, new NamedThreadFactory("lamech-client-comp"));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static long getCheckIntervalMs() {
        return CHECK_INTERVAL_MS;
    }
}
