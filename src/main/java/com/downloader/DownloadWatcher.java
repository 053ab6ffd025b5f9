/*
 * Keeps one shared registry of download listeners and passes download events on to them. Listeners
 * are stored per download id in a map of lists, plus one list of global listeners that hear events
 * for every download. Each notify method looks up the id's list, calls those listeners in the
 * order they were added, and then calls every global listener with the same arguments.
 * Registration and notification go through the one instance returned by getInstance, so all of
 * them share the same two collections.
 */
package com.downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadWatcher {
    /**
     * Null until the first getInstance call creates it.
     */
    private static DownloadWatcher instance;
    /**
     * An id has an entry here only while its list holds at least one listener, because
     * removeListener deletes a list once it is empty.
     */
    private Map<Integer, List<OnDownloadListener>> listenersById = new HashMap<>();
    /**
     * Global listeners are called after the per-id listeners for every event.
     */
    private List<OnDownloadListener> globalListeners = new ArrayList<>();

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops a thread
     * that was waiting on the lock from building a second instance.
     */
    public static DownloadWatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadWatcher.class) {
                if (instance == null) {
                    instance = new DownloadWatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(int downloadId, OnDownloadListener listener) {
        List<OnDownloadListener> listeners = this.listenersById.get(downloadId);
        // The first listener added for an id creates that id's list.
        if (listeners == null) {
            listeners = new ArrayList<>();
            this.listenersById.put(downloadId, listeners);
        }
        // A listener already present (by equals) is not added again, so it gets each event for
        // this id only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(int downloadId, OnDownloadListener listener) {
        List<OnDownloadListener> listeners = this.listenersById.get(downloadId);
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
            // Dropping the emptied list keeps ids with no listeners out of the map. A later
            // addListener builds a new list.
            if (listeners.isEmpty()) {
                this.listenersById.remove(downloadId);
            }
        }
    }

    /**
     * 添加全局监听器(所有下载事件均会回调)
     */
    public void addGlobalListener(OnDownloadListener listener) {
        // There is no duplicate check here. A listener added twice is called twice per event, and
        // one removeGlobalListener call removes only its first occurrence.
        globalListeners.add(listener);
    }

    /**
     * 移除全局监听器
     */
    public void removeGlobalListener(OnDownloadListener listener) {
        globalListeners.remove(listener);
    }

    /**
     * For example, notifyAction(7, ACTION_PAUSE) calls onPause(7) on each listener for id 7, then
     * on each global listener.
     */
    public void notifyAction(int downloadId, @DownloadAction int action) {
        // This is null when no listener is registered for the id, which is why each case checks it
        // before looping.
        List<OnDownloadListener> listeners = this.listenersById.get(downloadId);
        switch (action) {
            case DownloadAction.ACTION_START: {
                if (listeners != null && !listeners.isEmpty()) {
                    for (OnDownloadListener listener : listeners) {
                        listener.onStart(downloadId);
                    }
                }
                if (globalListeners != null && !globalListeners.isEmpty()) {
                    for (OnDownloadListener listener : globalListeners) {
                        listener.onStart(downloadId);
                    }
                }
            }
            break;
            case DownloadAction.ACTION_RESUME: {
                if (listeners != null && !listeners.isEmpty()) {
                    for (OnDownloadListener listener : listeners) {
                        listener.onResume(downloadId);
                    }
                }
                if (globalListeners != null && !globalListeners.isEmpty()) {
                    for (OnDownloadListener listener : globalListeners) {
                        listener.onResume(downloadId);
                    }
                }
            }
            break;
            case DownloadAction.ACTION_PAUSE: {
                if (listeners != null && !listeners.isEmpty()) {
                    for (OnDownloadListener listener : listeners) {
                        listener.onPause(downloadId);
                    }
                }
                if (globalListeners != null && !globalListeners.isEmpty()) {
                    for (OnDownloadListener listener : globalListeners) {
                        listener.onPause(downloadId);
                    }
                }
            }
            break;
            case DownloadAction.ACTION_COMPLETE: {
                if (listeners != null && !listeners.isEmpty()) {
                    for (OnDownloadListener listener : listeners) {
                        listener.onComplete(downloadId);
                    }
                }
                if (globalListeners != null && !globalListeners.isEmpty()) {
                    for (OnDownloadListener listener : globalListeners) {
                        listener.onComplete(downloadId);
                    }
                }
            }
            break;
            // Any action value that is not one of the four constants is ignored, and no callback
            // runs.
            default:
                break;
        }
    }

    /**
     * The same Progress object is handed to every listener, per-id listeners first.
     */
    public void notifyProgress(int downloadId, Progress progress) {
        List<OnDownloadListener> listeners = this.listenersById.get(downloadId);
        if (listeners != null && !listeners.isEmpty()) {
            for (OnDownloadListener listener : listeners) {
                listener.onProgress(downloadId, progress);
            }
        }
        if (globalListeners != null && !globalListeners.isEmpty()) {
            for (OnDownloadListener listener : globalListeners) {
                listener.onProgress(downloadId, progress);
            }
        }
    }

    /**
     * Errors reach listeners in the same order, per-id listeners first and global listeners after.
     */
    public void notifyError(int downloadId, Error error) {
        List<OnDownloadListener> listeners = this.listenersById.get(downloadId);
        if (listeners != null && !listeners.isEmpty()) {
            for (OnDownloadListener listener : listeners) {
                listener.onError(downloadId, error);
            }
        }
        if (globalListeners != null && !globalListeners.isEmpty()) {
            for (OnDownloadListener listener : globalListeners) {
                listener.onError(downloadId, error);
            }
        }
    }

    /**
     * These int codes are the values notifyAction's switch matches against.
     */
    public @interface DownloadAction {
        /**
         * 下载开始
         */
        int ACTION_START = 0;
        /**
         * 下载完成
         */
        int ACTION_COMPLETE = 2;
        /**
         * 下载暂停
         */
        int ACTION_PAUSE = 3;
        /**
         * 下载重启
         */
        int ACTION_RESUME = 4;
    }
}
