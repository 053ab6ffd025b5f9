/*
 * Fetches one page of feed posts. When any posts arrive, it records whether this was the first
 * fetch of the session and drops the stored list for that feed type and id, so a later fetch for
 * that feed does not reuse it.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.TLog;

import java.util.HashMap;

public class NewsAndAdFetchManager {
    private static String TAG = "NewsAndAdFetchManager";

    private NewsFetchManager mNewsFetchManager;
    private AdFetchManager mAdFetchManager;

    public NewsAndAdFetchManager() {
        mNewsFetchManager = new NewsFetchManager();
        mAdFetchManager = new AdFetchManager();
    }

    public NewsFeedsFlow fetchData(VeeuConstant.FeedsType type, String id, int last_post, int post_num,
                                   HashMap<String, String> params) {
        // A missing session_id means no page with a video has been stored yet. fetchNews writes
        // session_id, so this value must be read before that call.
        boolean firstFetch = SPUtils.getIns().getString("session_id") == null;
        NewsFeedsFlow newsList = mNewsFetchManager.fetchNews(type, id, last_post, post_num, false, params);
        // A null or empty result is returned as is, without the first-fetch flag and without
        // clearing the cache.
        if (newsList == null || (newsList != null && newsList.getNewsItemList().size() == 0)) {
            TLog.i(TAG, "feedsFlow is null.");
            return newsList;
        }
        newsList.setFirstFetch(firstFetch);

        NewsFetchCacheManager.getInstance().clear(new RequestItemBuilder().setFeedsType(type)
                .setId(id).createRequestItem());
        TLog.e("NewsAndAdFetchManager", "list cache clear! %s", id);

        return newsList;
    }
}
