/*
 * Queues purchase records for upload, runs a bounded number at a time and retries failures later.
 * Records enter through enqueueRecord and wait in waitingQueue. activeWaitingTask moves them to
 * workingQueue when there is room, and UploadOrderTask uploads them. The shared callback then
 * either drops the order on success or parks it in dirtyMap for a timed retry. An order id stays
 * in orderIds from its first enqueue until success or final invalidity, which is what lets a
 * parked record re-enter. init must run before any enqueue, since it creates every collection.
 */
package com.daltedex.billing.purchase;

import android.content.Context;

import com.daltedex.billing.BiSettings;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.net.BiException;
import com.daltedex.billing.net.BiSimpleLoadCallback;
import com.daltedex.billing.util.BiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

class BiPurchaseRecordCore {
    private static final String TAG = BiPurchaseRecordCore.class.getSimpleName();

    /**
     * 待执行任务队列
     */
    private BlockingQueue<BiPurchaseRecord> waitingQueue;
    /**
     * 正在执行的任务队列
     */
    BlockingQueue<BiPurchaseRecord> workingQueue;
    /**
     * 已经提交等待执行的订单集合
     */
    Set<String> orderIds;
    /**
     * 执行失败但仍有效的任务，放到脏任务表中
     */
    Map<String, BiPurchaseRecord> dirtyMap;

    /**
     * Persists records so unfinished uploads can be replayed; init reloads expired ones from it.
     */
    BiOrderCache orderCache;
    /**
     * Created lazily on the first upload in activeWaitingTask.
     */
    private BiIPurchaseInscribeDao dao;

    public BiPurchaseRecordCore() {

    }

    /**
     * Must be called once before enqueue; the collections are synchronized wrappers or blocking
     * queues because Timer threads re-enqueue records alongside callers.
     */
    public final void init(Context context) {
        orderCache = new BiOrderCache(context);
        orderIds = Collections.synchronizedSet(new HashSet<String>());
        workingQueue = new LinkedBlockingDeque<>();
        waitingQueue = new LinkedBlockingDeque<>();
        dirtyMap = Collections.synchronizedMap(new HashMap<String, BiPurchaseRecord>());

        // Cached records selected by the current time are replayed after the configured delay
        // rather than at once.
        List<BiPurchaseRecord> records = orderCache.loadExpiredRecords(System.currentTimeMillis());

        if (!records.isEmpty()) {
            BiLog.info(TAG, String.format("init: %d cache task will be scheduled after %d seconds", records.size(), BiSettings.getInstance().getConfig().getCacheTaskDelaySeconds()));
            Timer timer = new Timer();
            // The delay is configured in seconds, so 5 becomes 5000 ms; the Timer thread then
            // re-enqueues with savedCache false because these records came from the cache.
            timer.schedule(new BatchRecordTimerTask(this, records), BiSettings.getInstance().getConfig().getCacheTaskDelaySeconds() * 1000L);
        } else {
            BiLog.info(TAG, "core init: no history cache of upload order");
        }
    }

    /**
     * One-shot task that feeds a batch of cached records back through enqueueRecord.
     */
    static class BatchRecordTimerTask extends TimerTask {

        private BiPurchaseRecordCore core;
        private List<BiPurchaseRecord> records;

        public BatchRecordTimerTask(BiPurchaseRecordCore core, List<BiPurchaseRecord> records) {
            this.core = core;
            this.records = records;
        }

        @Override
        public void run() {
            BiLog.logInfo(String.format("start deal cache task:%d", records == null ? 0 : records.size()));
            if (records != null) {
                for (BiPurchaseRecord record : records) {
                    // false skips re-saving records that are already in the order cache.
                    core.enqueueRecord(record, false);
                }
            }
            records.clear();
        }
    }

    /**
     * 添加到等待队列
     */
    protected final void enqueue(BiPurchaseRecord order) {
        enqueueRecord(order, true);
    }

    /**
     * savedCache decides whether a first-time record is written to the order cache; re-entries
     * from the cache or dirtyMap pass false.
     */
    final void enqueueRecord(BiPurchaseRecord record, boolean savedCache) {
        if (record == null) {
            return;
        }
        String orderId = record.getOrderId();
        // An invalid record is still queued here; only the failure path discards invalid records.
        if (!record.isValid()) {
            BiLog.logWarn("enqueue: order is invalid, orderId: " + orderId);
        }
        // Duplicate ids are dropped unless the record is parked in dirtyMap, in which case it
        // leaves dirtyMap and is queued again; e.g. a failed order A is still in orderIds, so its
        // retry reaches the else branch.
        if (!orderIds.add(orderId)) {
            if (!dirtyMap.containsKey(orderId)) {
                BiLog.logInfo("enqueue: task already exist: orderId " + orderId);
                return;
            } else {
                dirtyMap.remove(orderId);
                BiLog.logInfo("enqueue: move from dirty map to waiting " + orderId);
            }
        } else if (savedCache) {
            BiLog.logDebug("enqueue: add task to cache: orderId " + orderId);
            // 保存到缓存
            orderCache.save(record);
        }

        waitingQueue.offer(record);
        // Each enqueue starts at most one waiting record.
        activeWaitingTask();
    }

    /**
     * Moves one record from waiting to working only while workingQueue holds fewer than the
     * configured maximum.
     */
    final void activeWaitingTask() {
        boolean queueSpaceAvailable = workingQueue.size() < BiSettings.getInstance().getConfig().getMaxWorkingTaskCount();

        if(!queueSpaceAvailable){
            BiLog.logInfo("activeWaitingTask: working queue is over task limit");
            return;
        }

        BiPurchaseRecord record = waitingQueue.poll();
        if (record != null) {
            workingQueue.offer(record);
            BiLog.logInfo("activeWaitingTask:  " + record.getOrderId()+" , tryTimes:"+record.getTryTimes());
            if (dao == null) {
                dao = new BiIPurchaseInscribeDaoImpl();
            }
            // run() is invoked directly, so the upload starts on the current thread rather than a
            // new one; completion comes back through callback, which calls activeWaitingTask again
            // to pull the next record.
            new UploadOrderTask(record, 2, dao, callback).run();
        } else {
            BiLog.logInfo("activeWaitingTask: no waiting task");
        }

    }

    /**
     * Completion handler shared by every upload; each outcome settles the record and then pulls
     * the next waiting one.
     */
    private TaskCallback callback = new TaskCallback() {
        @Override
        public final void onSuccess(BiPurchaseRecord record) {
            BiLog.logInfo("task execute success: " + record.getOrderId());
            removeOrder(record.getOrderId());
            activeWaitingTask();
        }

        @Override
        public final void onFailed(BiPurchaseRecord record) {
            // The try count rises before isValid is checked, so a record can turn invalid on
            // exactly this failure and be dropped.
            record.increaseTryTimes();
            if (record.isValid()) {
                BiLog.logInfo("task execute onFailed: " + record.getOrderId() + " , valid add to failed queue");
                // 失败后再次保存到缓存中
                orderCache.save(record);
                Iterator<BiPurchaseRecord> iterator = workingQueue.iterator();
                while (iterator.hasNext()) {
                    BiPurchaseRecord next = iterator.next();
                    if (next.getOrderId() == record.getOrderId()) {
                        iterator.remove();
                        break;
                    }
                }
                // The id stays in orderIds, so a later enqueueRecord takes the dirty-map branch
                // instead of treating it as a duplicate.
                dirtyMap.put(record.getOrderId(), record);

                // start timer to process
                if (dirtyOrderTimer == null) {
                    // Only one retry timer is pending at a time; failures during its wait just add
                    // to dirtyMap and are picked up when it fires.
                    BiLog.logInfo("scheduleDirtyOrderTask after seconds " + BiSettings.getInstance().getConfig().getRetryInterval());
                    dirtyOrderTimer = new Timer();

                    dirtyOrderTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling and clearing the timer first lets the next failure
                            // schedule a fresh one.
                            if (dirtyOrderTimer != null) {
                                dirtyOrderTimer.cancel();
                                dirtyOrderTimer = null;
                            }
                            // Copies the values because enqueueRecord removes each entry from
                            // dirtyMap, which would disturb iteration over the live map.
                            List<BiPurchaseRecord> purchaseRecords = new ArrayList<>(dirtyMap.values());
                            BiLog.logInfo("scheduleDirtyOrderTask active: reEnqueue task count: " + purchaseRecords.size());
                            for (BiPurchaseRecord dirtyTask : purchaseRecords) {
                                enqueueRecord(dirtyTask, false);
                            }
                        }
                    }, BiSettings.getInstance().getConfig().getRetryInterval() * 1000L);
                }
            } else {
                BiLog.logInfo("task execute onFailed: " + record.getOrderId() + ", invalid delete task completely");
                // Invalid after this failure: removed from the working queue, orderIds and the
                // order cache, so it is never retried.
                removeOrder(record.getOrderId());
            }

            activeWaitingTask();
        }

        // Clears every trace of an order: its working slot, its id in orderIds and its cached
        // copy.
        private void removeOrder(String orderId) {
            Iterator<BiPurchaseRecord> iterator = workingQueue.iterator();
            while (iterator.hasNext()) {
                BiPurchaseRecord next = iterator.next();
                if (next.getOrderId() == orderId) {
                    iterator.remove();
                    break;
                }
            }
            orderIds.remove(orderId);
            orderCache.remove(orderId);
        }


    };
    /**
     * Non-null while a dirty-map retry is scheduled.
     */
    Timer dirtyOrderTimer;

    /**
     * 上传订单回调
     */
    interface TaskCallback {
        /**
         * 上传成功回调
         */
        void onSuccess(BiPurchaseRecord record);

        /**
         * 上传失败回调
         */
        void onFailed(BiPurchaseRecord record);
    }

    /**
     * 上传 订单 任务
     */
    static class UploadOrderTask implements Runnable {

        BiPurchaseRecord record;
        int remainingRetries;
        TaskCallback callback;
        private BiIPurchaseInscribeDao dao;

        public UploadOrderTask(BiPurchaseRecord record,
                               int maxRetries,
                               BiIPurchaseInscribeDao dao,
                               TaskCallback taskCallback) {
            this.record = record;
            remainingRetries = 2;
            this.dao = dao;
            this.callback = taskCallback;
        }

        @Override
        public void run() {
            // With the start value of 2 the upload is tried twice: the first run leaves 1, an
            // error calls run again leaving 0, and a second error reports onFailed.
            remainingRetries--;
            // Errors retry by calling run again from the error callback; only a success or the
            // last error reaches the shared TaskCallback.
            dao.uploadPurchase(this.record, new BiSimpleLoadCallback() {
                @Override
                public final void onSuccess() {
                    callback.onSuccess(record);
                }

                @Override
                public final void onError(BiException e) {
                    if (remainingRetries > 0) {
                        run();
                    } else {
                        callback.onFailed(record);
                    }
                }
            });
        }
    }
}
