/*
 * Holds one page of feed items plus the server flags that came with it: stream end, clear cache
 * and fresh count. It is stamped with an expiry 30 minutes after creation. A caller may set
 * whether this was the session's first fetch, then ask for the list with native ads spliced in
 * after the items marked to be followed by one. The ad slot used depends on the community-center
 * preference and on the first-fetch flag.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.storage.pref.SPUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NewsFeedsFlow {
    private ArrayList<FeedsBaseItem> newsItemList = new ArrayList<>();
    private ArrayList<FeedsBaseItem> newsAdItemList;
    private long expiredTime;
    private boolean clear_cache;
    private int fresh_count;
    /**
     * Counts the ads added across every insertAd call and is never reset, so calling
     * insertAdToNewsList twice adds to the same total.
     */
    private int adCount = 0;
    private boolean flowFinish;
    private boolean firstFetch = false;

    // default valid time is 30 mins
    private static final long DEFAULT_VALID_TIME = TimeUnit.MINUTES.toMillis(30);

    public NewsFeedsFlow(ArrayList<FeedsBaseItem> newsItemList, boolean flowFinish,
                         boolean isclear, int fresh_count) {
        this.newsItemList = newsItemList;
        this.fresh_count = fresh_count;
        this.clear_cache = isclear;
        this.flowFinish = flowFinish;
        // The expiry is absolute wall-clock time: an object created at t ms expires at t +
        // 1,800,000 ms.
        expiredTime = System.currentTimeMillis() + DEFAULT_VALID_TIME;
    }

    public static long getDefaultValidTime() {
        return DEFAULT_VALID_TIME;
    }

    public boolean isFlowFinish() {
        return flowFinish;
    }

    public ArrayList<FeedsBaseItem> getNewsItemList() {
        return newsItemList;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public boolean isClear_cache() {
        return clear_cache;
    }

    public int getFresh_count() {
        return fresh_count;
    }

    public ArrayList<FeedsBaseItem> getNewsAdItemList() {
        return newsAdItemList;
    }

    public boolean isFirstFetch() {
        return firstFetch;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }

    /**
     * Replaces the stored news list with the argument, then rebuilds and returns a new merged
     * list. firstFetch should be set before this call because it picks the ad slot.
     */
    public ArrayList<FeedsBaseItem> insertAdToNewsList(ArrayList<FeedsBaseItem> newsList) {
        newsItemList = newsList;
        insertAd();
        return newsAdItemList;
    }

    private void insertAd() {
        newsAdItemList = new ArrayList<>();
        for (FeedsBaseItem item : newsItemList) {
            newsAdItemList.add(item);
            // An ad follows an item only if an AdUnit comes back; otherwise the item stands alone.
            // For example, items A (followAd) and B give A, ad, B when an ad is available, and
            // just A, B when none is.
            if (item.isFollowAd()) {
                AdUnit adUnit;
                // The community-center state takes priority. Otherwise the first fetch uses the
                // top-of-list slot and later fetches use the other slot. Each slot id is read from
                // preferences.
                if (SPUtils.getIns().getBoolean("COMMUNITY_CENTER_STATE", false)) {
                    adUnit = AdFetchManager.fetchOneAdDirect(
                            SPUtils.getIns().getInt("VeeU_native_community_list"));
                } else {
                    if (firstFetch) {
                        adUnit = AdFetchManager.fetchOneAdDirect(
                            SPUtils.getIns().getInt("VeeU_native_quick_feedslisttop"));
                    } else {
                        adUnit = AdFetchManager.fetchOneAdDirect(
                            SPUtils.getIns().getInt("VeeU_native_feedslistother"));
                    }
                }
                if (adUnit != null) {
                    AdNativeItem adNativeItem = new AdNativeItem(adUnit);
                    newsAdItemList.add(adNativeItem);
                    adCount ++;
                }
            }
        }
    }
}
