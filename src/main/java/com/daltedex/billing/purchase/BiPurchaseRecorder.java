/*
 * Holds purchases until their product details are cached, then turns each one into an upload
 * record for BiPurchaseRecordCore. recordPurchase commits at once when a fresh detail is cached.
 * Otherwise the purchase is persisted and queued in waitingSkuDetailQueue, and a repeating timer
 * broadcasts a query request until the queue empties. When details arrive, cacheSkuDetails stores
 * them and activeWaitingSkuDetailTask commits every waiting purchase they match. init must run
 * first, since it creates the caches, the queue and the record core.
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.billing.BiConst;
import com.daltedex.billing.BiSettings;
import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.bean.BiSkuDetail;
import com.daltedex.billing.util.BiLog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class BiPurchaseRecorder {
    static final String TAG = BiPurchaseRecorder.class.getSimpleName();

    private BlockingQueue<BiPurchase> waitingSkuDetailQueue;
    private BiPurchaseCache purchaseCache;
    private BiPurchaseRecordCore recordCore;
    Context context;
    private BiSkuTypeCache skuTypeCache;
    private BiSkuDetailCache skuDetailCache;
    /**
     * Non-null while the repeating query task is scheduled; the task clears it once nothing is
     * waiting.
     */
    Timer activeQueryTimer;

    /**
     * Single shared instance, created when Holder is first loaded.
     */
    public static BiPurchaseRecorder getInstance() {
        return Holder.instance;
    }

    private BiPurchaseRecorder() {
    }

    public final void init(Context context) {
        this.context = context;
        skuDetailCache = new BiSkuDetailCache(context);
        waitingSkuDetailQueue = new LinkedBlockingDeque<>();
        purchaseCache = new BiPurchaseCache(context);
        skuTypeCache = new BiSkuTypeCache(context);

        // Purchases persisted earlier still lack details, so they return to the waiting queue.
        List<BiPurchase> cachePurchases = purchaseCache.loadAll();
        if (!cachePurchases.isEmpty()) {
            waitingSkuDetailQueue.addAll(cachePurchases);
        }

		if (hasWaitingPurchases()) {
            long delay=BiSettings.getInstance().getConfig().getQueryDetailDelaySeconds();
			BiLog.info(TAG, "requestActiveQueryDetailTimerTask , after seconds "+delay);
			// The first query uses the startup delay; later runs repeat at the query interval.
			scheduleQueryDetailTask(delay);
        } else {
            BiLog.info(TAG, "init: no history cache of query detail purchase");
        }

        // Created last, and its own init replays the record core's cached records.
        recordCore = new BiPurchaseRecordCore();
        recordCore.init(context);
    }

    /**
     * Fills the caller's sets with the product ids of waiting purchases, split by cached type; an
     * id with no cached type counts as inapp.
     */
    public final void collectProductIds(Set<String> inappIds, Set<String> subsIds) {
        for (BiPurchase purchase : waitingSkuDetailQueue) {
            String productId = purchase.getProductId();
            String skuType = skuTypeCache.getType(productId);
            if (TextUtils.equals(skuType, "subs")) {
                subsIds.add(purchase.getProductId());
            } else {
                inappIds.add(purchase.getProductId());
            }
        }
    }

    /**
     * 买过的商品
     */
    public final void recordPurchase(BiPurchase purchase) {
        // A purchase whose order id is already waiting for details is dropped, so one order is not
        // queued twice here.
        for (BiPurchase p : waitingSkuDetailQueue) {
            if (TextUtils.equals(p.getOrderId(), purchase.getOrderId())) {
                BiLog.logWarn("purchase exist in mWaitingSkuDetailQueue, discard:" + p.getOrderId());
                return;
            }
        }

        // Commits now only if a cached detail exists and is not stale.
        boolean success = commitRecord(purchase, skuDetailCache.loadDetail(purchase.getProductId()));
        if (!success) {
            BiLog.debug(TAG, "commitNewRecordTask failed, add to purchase cache");
            // save to cache
            purchaseCache.save(purchase);
            // Persisted first so the purchase is kept until a detail arrives.
            waitingSkuDetailQueue.offer(purchase);
            long delayActive=BiSettings.getInstance().getConfig().getQueryDetailIntervalSeconds();
            scheduleQueryDetailTask(delayActive);
        }
    }

    /**
     * 提交上传记录
     */
    private boolean commitRecord(BiPurchase purchase, BiSkuDetail skuDetail) {
        // A missing or stale detail yields no record, and the caller keeps the purchase waiting.
        if (skuDetail == null || skuDetail.isStale()) {
            return false;
        }
        BiPurchaseRecord oneRecord = new BiPurchaseRecord();
        // The record takes fields from both the purchase and the detail; enqueue also saves it in
        // the order cache.
        oneRecord.copyFrom(purchase);
        oneRecord.copyFrom(skuDetail);
        BiLog.debug(TAG, "add task to record core");

        recordCore.enqueue(oneRecord);
        return true;
    }


    public final void setSkuType(String skuId, String skuType) {
        skuTypeCache.saveType(skuId, skuType);
    }

    public final boolean hasWaitingPurchases() {
        return waitingSkuDetailQueue.size() > 0;
    }

    public final boolean isSkuDetailValid(String skuId) {
        BiSkuDetail detail = skuDetailCache.loadDetail(skuId);
        return detail != null && !detail.isStale();
    }

    /**
     * 缓存 sku
     */
    public final void cacheSkuDetails(List<BiSkuDetail> skuDetails) {
        for (BiSkuDetail skuDetail : skuDetails) {
            // 更新时间
            skuDetail.setUpdateTimeMills(System.currentTimeMillis());
            skuDetailCache.saveDetail(skuDetail);
        }
    }

    /**
     * 保存  sku 成功后， 激活 下一轮等待队列
     */
    public final void activeWaitingSkuDetailTask(List<BiSkuDetail> skuDetails) {
        // For each detail, commits every waiting purchase with the same product id and removes it
        // from the queue and the purchase cache; e.g. two waiting orders for product p and one
        // fresh detail for p give count 2, while a stale detail leaves both waiting.
        if (null == waitingSkuDetailQueue) {
            return;
        }
        int count = 0;


        for (BiSkuDetail skuDetail : skuDetails) {

            Iterator<BiPurchase> iterator = waitingSkuDetailQueue.iterator();
            while (iterator.hasNext()) {
                BiPurchase purchase = iterator.next();
                if (TextUtils.equals(skuDetail.getProductId(), purchase.getProductId())) {
                    if (commitRecord(purchase, skuDetail)) {
                        purchaseCache.remove(purchase.getOrderId());
                        // LinkedBlockingDeque iterators support removal, so the queue can shrink
                        // during the scan.
                        iterator.remove();
                        count++;
                    }
                }
            }
        }
        BiLog.debug(TAG, "activeWaitingSkuDetailTask: " + count);
    }

    private void scheduleQueryDetailTask(long afterSeconds) {
        // Only one timer runs; a call while it exists does nothing, even with a different delay.
        if (null == activeQueryTimer) {
            long delay = BiSettings.getInstance().getConfig().getQueryDetailIntervalSeconds();
            BiLog.debug(TAG, String.format("mActiveQueryTimer schedule after seconds: %d, loop interval:%d ", afterSeconds, delay));
            activeQueryTimer = new Timer();
            // Fixed-delay repeat: the first run comes after afterSeconds, then one every query
            // interval, both converted to milliseconds.
            activeQueryTimer.schedule(new QueryDetailTaskTimerTask(this), afterSeconds * 1000L, delay * 1000L);
        } else {
            BiLog.debug(TAG, "mActiveQueryTimer already running ");
        }
    }

    static class QueryDetailTaskTimerTask extends TimerTask {

        private BiPurchaseRecorder recorder;

				private QueryDetailTaskTimerTask(BiPurchaseRecorder recorder) {
            this.recorder = recorder;
        }

        @Override
        public void run() {
            // Broadcasts a query request while purchases wait; once the queue is empty it cancels
            // and clears activeQueryTimer so scheduleQueryDetailTask can start a new one.
            if (recorder.hasWaitingPurchases()) {
                BiLog.info(TAG, "isWaitingDetailTaskExist, send query broadcast");
                BiConst.setFlag(true);
                Intent intent = new Intent("action_query_waiting_sku_detail");
                recorder.context.sendBroadcast(intent);
            } else {
                recorder.activeQueryTimer.cancel();
                recorder.activeQueryTimer = null;
                BiLog.info(TAG, "QueryDetailTaskTimerTask finish");
            }
        }
    }

    /**
     * Class loading creates the instance lazily and only once.
     */
    static class Holder {
        static BiPurchaseRecorder instance = new BiPurchaseRecorder();
    }
}
