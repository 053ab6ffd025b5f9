/*
 * Runs the paged two-way sync for one provider. It pulls pages from the server starting at the
 * stored sync mark and saves each locally, then pushes unsynced local records in pages, and
 * finally reports through SMSyncMemoryCache and a listener. Every step continues from a callback,
 * so a run is a chain of asynchronous recursive calls, each page feeding the timestamp the server
 * returned into the next request. The sync mark is updated after every pulled page and after
 * pushing, so the next run continues from the last saved point. The SyncPageParam objects are
 * mutated during a run.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.db.ISyncDataMarkDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;

/**
 * Process sync logic, including pull and push.
 * <p>
 * <p>
 * An adapter instance is required. Every type of data to sync has an instance of {@link SyncDataProviderAdapter}.
 * <p>
 * Example usage: pull all data first, then push all of them.
 * <pre>
 *     {@code SyncProcessor processor = new SyncProcessor();
 *     processor.pullAll(adapter, pullParam, pushParam, listener);}
 * </pre>
 */
class SyncProcessor {

    private static final String LOG_TAG = "SyncProcessor";

    /**
     * Stores the last server timestamp per data type; pullThenPush reads it as the first pull
     * marker.
     */
    private ISyncDataMarkDbDao markDao = SMDbDaoFactory.createSyncDataMarkDao();

    interface PullListener {
        void onPulled(long timeStamp, long total);

        void onPullFailed(long timeStamp, SMException exception);
    }

    interface PushListener {
        void onPushed(long timeStamp);

        void onPushFailed(long timeStamp, SMException exception);
    }

    /**
     * Lets pushPage fetch local records by page index and hand back each page the server accepted,
     * so the caller can mark exactly those records afterwards.
     */
    interface PushDataCallback<V> {
        List<V> getPage(int index);

        void collect(List<V> data);
    }

    <V> void pushAll(final SyncDataProviderAdapter<V> adapter, final List<V> data, final SMLoadCallback<Long> callback) {
        // Sends the whole list as one request with Long.MAX_VALUE as start time, without paging or
        // a page limit, and without touching the sync mark.
        adapter.pushPage(Long.MAX_VALUE, data, new SMLoadCallback<SyncPushResultBean>() {
            @Override
            public void onLoaded(SyncPushResultBean loadResult) {
                // Records get status 1 only after the server accepts the list; on error nothing
                // local changes.
                adapter.saveLocalWithStatus(data, 1);
                if (null != callback) {
                    callback.onLoaded(loadResult.getTimestamp());
                }
            }

            @Override
            public void onError(SMException e) {
                if (null != callback) {
                    callback.onError(e);
                }
            }
        });
    }

    <V> void pullAll(final SyncDataProviderAdapter<V> adapter, SyncPageParam pullParam, SyncPageParam pushParam, final PullListener listener) {
        pullThenPush(adapter, pullParam, pushParam, new PullListener() {
            @Override
            public void onPulled(long syncStartTime, long total) {
                // Success hands the cache the final timestamp for this data type; a pull or push
                // failure instead dispatches finished with false, and both then reach the caller's
                // listener.
                SMSyncMemoryCache.getInstance().dispatchTimestamp(adapter.getDataType(), syncStartTime);
                listener.onPulled(syncStartTime, total);
            }

            @Override
            public void onPullFailed(long timeStamp, SMException exception) {
                SMSyncMemoryCache.getInstance().dispatchFinished(adapter.getDataType(), false);
                listener.onPullFailed(timeStamp, exception);
            }
        });
    }

    private <V> void pullThenPush(final SyncDataProviderAdapter<V> adapter, final SyncPageParam pullParam, final SyncPageParam pushParam, final PullListener listener) {
        bbase.logDebug(LOG_TAG, "syncDataOfType: " + adapter.getDataType());
        // Pulling starts from the mark saved by the previous run, so each run continues where the
        // last one stopped saving.
        final long lastSyncTimestamp = markDao.getSyncMark(adapter.getDataType());
        // The same param object may be reused across runs, so its page index is reset before the
        // page limit is counted again.
        pullParam.resetPage();
        pullPage(adapter, pullParam, lastSyncTimestamp, 0L, new PullListener() {
            @Override
            public void onPulled(final long syncStartTime, final long total) {
                bbase.logDebug(LOG_TAG, "pull done, start push data:" + total);
                // Push starts with the timestamp of the last pulled page; on success the
                // pushed-through timestamp and the pulled record count are reported.
                pushAllPages(adapter, pushParam, syncStartTime, new SMLoadCallback<Long>() {
                    @Override
                    public void onLoaded(Long loadResult) {
                        bbase.logDebug(LOG_TAG, "syncDataOfType data success");
                        if (null != listener) {
                            listener.onPulled(loadResult, total);
                        }
                    }

                    @Override
                    public void onError(SMException error) {
                        bbase.logDebug(LOG_TAG, "syncDataOfType data fail: at pushing ");
                        if (null != listener) {
                            listener.onPullFailed(syncStartTime, error);
                        }
                    }
                });
            }

            @Override
            public void onPullFailed(long timeStamp, SMException exception) {
                bbase.logDebug(LOG_TAG, "syncDataOfType data fail: at pulling ");
                if (null != listener) {
                    listener.onPullFailed(timeStamp, exception);
                }
            }
        });
    }

    private <V> void pullPage(final SyncDataProviderAdapter<V> adapter, final SyncPageParam param, final long marker, final long previousTotalCount, final PullListener listener) {
        // After maxPages pages without isSyncFinished the run fails, though pages already pulled
        // stay saved and the mark stays advanced.
        if (param.isOverLimit()) {
            bbase.logDebug(LOG_TAG, "pull: over page limit");
            if (null != listener) {
                listener.onPullFailed(marker, new SMException("pull: over page limit"));
            }
            return;
        }
        adapter.pullPage(marker, new SMLoadCallback<SyncPullListResultBean<V>>() {
            @Override
            public void onLoaded(SyncPullListResultBean<V> loadResult) {
                bbase.logDebug(LOG_TAG, "pullDataPage onSuccess count: " + loadResult.getDataSize());
                if (!STLoginManager.getInstance().isLoggedIn()) { // user has logged out
                    if (null != listener) {
                        listener.onPullFailed(marker, new SMException("user login state changed."));
                    }
                    return;
                }
                if (!loadResult.isDataEmpty()) {
                    bbase.logDebug(LOG_TAG, "pull page success: save db");
                    adapter.saveLocal(loadResult.getData());
                }
                // The mark advances even for an empty page, so a failure on a later page lets the
                // next run start after this one.
                markDao.setSyncMark(adapter.getDataType(), loadResult.getTimestamp());
                // Counts accumulate across recursion, e.g. pages of 200, 200 and 37 records report
                // a total of 437.
                long totalCount = previousTotalCount + loadResult.getDataSize();
                if (loadResult.isSyncFinished()) {
                    bbase.logDebug(LOG_TAG, "pull SyncFinished: ");
                    if (null != listener) {
                        listener.onPulled(loadResult.getTimestamp(), totalCount);
                    }
                } else {
                    bbase.logDebug(LOG_TAG, "pull nextPage: ");
                    // Advancing the index before recursing is what lets isOverLimit end the chain.
                    param.nextPage();
                    // The next page starts from the timestamp the server returned for this one.
                    pullPage(adapter, param, loadResult.getTimestamp(), totalCount, listener);
                }
            }

            @Override
            public void onError(SMException e) {
                bbase.logDebug(LOG_TAG, "pull Sync failed: ");
                if (null != listener) {
                    // The marker reported is the one this page was requested with, which is the
                    // last timestamp saved.
                    listener.onPullFailed(marker, e);
                }
            }
        });
    }

    private <V> void pushAllPages(final SyncDataProviderAdapter<V> adapter, final SyncPageParam param, final long marker, final SMLoadCallback<Long> callback) {
        final List<V> records = adapter.getLocalData();
        // Nothing local to push counts as success, and the pull timestamp is passed on unchanged.
        if (records == null || records.isEmpty()) {
            callback.onLoaded(marker);
        } else {
            param.resetPage();
            final List<V> collected = new ArrayList<>();
            pushPage(adapter, param, marker, new PushDataCallback<V>() {
                @Override
                public List<V> getPage(int index) {
                    // Slices records by page index, e.g. 450 records in pages of 200: index 0
                    // gives 0–200, index 1 gives 200–400, index 2 gives the remaining 50, and
                    // index 3 gives null, which pushPage takes as done.
                    int offset = index * param.getPageSize();
                    int pageSize = param.getPageSize();
                    int remaining = records.size() - offset;
                    if (remaining >= pageSize) {
                        // The slice is copied so the page does not stay a view onto the records
                        // list.
                        return new ArrayList<>(records.subList(offset, offset + pageSize));
                    } else if (remaining > 0) {
                        return new ArrayList<>(records.subList(offset, offset + remaining));
                    } else {
                        return null;
                    }
                }

                @Override
                public void collect(List<V> data) {
                    if (null != data && !data.isEmpty()) {
                        collected.addAll(data);
                    }
                }
            }, new PushListener() {
                @Override
                public void onPushed(long timeStamp) {
                    // Collected records are marked on both success and failure, so pages the
                    // server accepted before an error still get status 1 and the timestamp of the
                    // last accepted page.
                    savePage(timeStamp);
                    if (null != callback) {
                        callback.onLoaded(timeStamp);
                    }
                }

                @Override
                public void onPushFailed(long timeStamp, SMException exception) {
                    savePage(timeStamp);
                    if (null != callback) {
                        callback.onError(exception);
                    }
                }

                private void savePage(long timeStamp) {
                    // When no page was accepted, the mark and record statuses are left untouched.
                    if (!collected.isEmpty()) {
                        markDao.setSyncMark(adapter.getDataType(), timeStamp);
                        adapter.saveLocalWithStatus(collected, 1);
                    }
                }
            });
        }
    }

    private <V> void pushPage(final SyncDataProviderAdapter<V> adapter, final SyncPageParam param, final long marker, final PushDataCallback<V> dataCallback, final PushListener listener) {
        // With the default limit of 15 pages of 200, a local backlog over 3000 records fails here
        // after the first 3000 were accepted; those are still marked by savePage.
        if (param.isOverLimit()) {
            bbase.logDebug(LOG_TAG, "push: over page limit");
            if (null != listener) {
                listener.onPushFailed(marker, new SMException("push: over page limit"));
            }
            return;
        }
        bbase.logDebug(LOG_TAG, "pushDataPage: prepare push page:" + param.getPageIndex());
        final List<V> page = dataCallback.getPage(param.getPageIndex());
        // An empty or null page ends the push successfully, returning the timestamp of the last
        // accepted page, or the starting marker if none was pushed.
        if (null == page || page.isEmpty()) {
            bbase.logDebug(LOG_TAG, "pushDataPage: no local data for push:" + param.getPageIndex());
            if (null != listener) {
                listener.onPushed(marker);
            }
        } else {
            adapter.pushPage(marker, page, new SMLoadCallback<SyncPushResultBean>() {
                @Override
                public void onLoaded(SyncPushResultBean loadResult) {
                    bbase.logDebug(LOG_TAG, "push page data Success: " + param.getPageIndex());
                    // Collect and advance only after the server accepts the page, then chain the
                    // next page on the returned timestamp.
                    dataCallback.collect(page);
                    param.nextPage();
                    pushPage(adapter, param, loadResult.getTimestamp(), dataCallback, listener);
                }

                @Override
                public void onError(SMException e) {
                    bbase.logDebug(LOG_TAG, "push page data fail: " + param.getPageIndex());
                    if (null != listener) {
                        // Failure reports the marker of the last accepted page, which savePage
                        // then stores as the sync mark.
                        listener.onPushFailed(marker, e);
                    }
                }
            });
        }
    }
}
