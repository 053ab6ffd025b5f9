/*
 * A process-wide singleton that warms a feed before it is shown. If no list is stored for the
 * request's feed type and id, it cancels the video proxy's current work. It then fetches the first
 * page on a new thread with saving enabled, which stores the list under the same key, and asks the
 * proxy to preload the first videos. clear removes the stored list, so the next warm-up fetches
 * again.
 */
package com.daltedex.veeu.feeds.model;

import android.text.TextUtils;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ProxyCacheServerProvider;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.TLog;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class NewsFetchCacheManager {
    private static final boolean ENABLE = true;

    public static NewsFetchCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * cacheVideo is both the requested page size and the upper bound on preloaded videos.
     * clearFirst forces a refetch by dropping the stored list first. A null request does nothing.
     */
    public void preFetchNewsIfFirst(final RequestItem requestItem, final int cacheVideo, boolean clearFirst) {
        if (requestItem == null) {
            return;
        }

        if (clearFirst) {
            clear(requestItem);
        }

        final String key = NewsCacheUtils.requestItemToNewsCacheKey(requestItem);
        TLog.e("NewsFetchCacheManager", "pull cache: " + key);

        // Any non-empty stored string counts as cached and skips the whole prefetch, including the
        // video preloads.
        String string = SPUtils.getIns().getString(key);
        if (TextUtils.isEmpty(string)) {
            final HttpProxyCacheServer proxy = ProxyCacheServerProvider.getProxy(BiuSdk.getContext()
                    .getApplicationContext());
            // Without a proxy, neither the fetch nor the preload runs.
            if (proxy == null) {
                return;
            }

            proxy.cancelAll();
            // Each call starts a plain new thread, because fetchNews may perform a blocking API
            // request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // last_post 0 asks for the start of the feed. Passing true saves the fetched
                    // list under key, so later calls with the same request skip the prefetch.
                    NewsFeedsFlow newsFeedsFlow = new NewsFetchManager().fetchNews(requestItem.getFeedsType(),
                            requestItem.getId(), 0, cacheVideo, true,
                            null);
                    if (newsFeedsFlow == null || newsFeedsFlow.getNewsItemList() == null) {
                        TLog.e("NewsFetchCacheManager", "pull cache: " + key + " failed");
                    } else {
                        TLog.e("NewsFetchCacheManager", "pull cache: " + key + " success： " + newsFeedsFlow.getNewsItemList().size());
                        int size = newsFeedsFlow.getNewsItemList().size();
                        if (size > 0) {
                            // The preload count is capped by cacheVideo only when cacheVideo is
                            // positive and smaller than the page. With 10 items, cacheVideo 4
                            // scans items 0 to 3, while cacheVideo 0 or 15 scans all 10.
                            if (cacheVideo > 0 && cacheVideo < size) {
                                size = cacheVideo;
                            }

                            for (int i = 0; i < size; i++) {
                                FeedsBaseItem feedsBaseItem = newsFeedsFlow.getNewsItemList()
                                        .get(i);
                                // Only video items with a post bean are preloaded. Picture-text
                                // items inside the range still use up a slot.
                                if (feedsBaseItem != null && feedsBaseItem instanceof VeeuVideoItem) {
                                    VeeuPostBean postBean = ((VeeuVideoItem) feedsBaseItem).getPostBean();
                                    if (postBean != null) {
                                        TLog.e("NewsFetchCacheManager", "*********************预加载  " + i + " : " + postBean.getTitle() + "," + postBean.getVideo_url());
                                        // The preload is passed the post's title, video URL and
                                        // duration. The listener only logs the URL once its cache
                                        // is available.
                                        proxy.preload(postBean.getTitle(), postBean.getVideo_url(), postBean.getDuration(), 5, new CacheListener() {
                                            @Override
                                            public void onCacheAvailable(String url, File file, String mimeType, int percent, boolean failed) {
                                                TLog.e("NewsFetchCacheManager", "预加载完成  " + url);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }


            }).start();
        } else {
            TLog.e("NewsFetchCacheManager", "pull cache: no need");
        }
    }

    /**
     * Removes the stored list for the request's key. NewsAndAdFetchManager also calls this after
     * each non-empty fetch.
     */
    public void clear(RequestItem requestItem) {
        String key = NewsCacheUtils.requestItemToNewsCacheKey(requestItem);
        TLog.e("NewsFetchCacheManager", "clear cache: " + key);
        SPUtils.getIns().remove(key);
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialization makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static final NewsFetchCacheManager INSTANCE = new NewsFetchCacheManager();
    }
}
