/*
 * Static entry point of the feeds SDK. init stores the host context and callback, then sets up
 * preferences, config, usage recording, feeds and logging in that order. Callbacks and the ad
 * manager live in static fields that the host sets and other code reads back through the getters.
 * The remaining methods forward to feeds fetching, video observers, tracking, login broadcasts and
 * API helpers. getAppThemeId reads the parsed config and the context, so it must run after init.
 */
package com.daltedex.veeu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.model.FeedsManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.model.NewsFetchCacheManager;
import com.daltedex.veeu.feeds.model.NewsFetchManager;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.UserFeatureInfo;
import com.daltedex.veeu.player.ProxyCacheServerProvider;
import com.daltedex.veeu.player.VideoLoadingObserver;
import com.daltedex.veeu.player.VideoPlayerManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.usage.UsageRecorder;
import com.daltedex.veeu.usage.VeeuUsageAssist;
import com.daltedex.veeu.util.LogManager;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Callback;

public class BiuSdk {

    public static final String TAG = "BiuSdk";

    /**
     * Set by init or setContext and read by getAppThemeId and the alarm registration; null before
     * either runs.
     */
    private static Context mContext;
    /**
     * Only init sets this; there is no setter.
     */
    private static IBiuCallback iBiuCallback;
    private static IBiuAdManager iBiuAdManager;
    private static IBiuLoginCallback loginCallback;
    private static IBiuRewardCallback rewardCallback;


    /**
     * Private so the class is used only through its static members.
     */
    private BiuSdk() {

    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        BiuSdk.mContext = mContext;
    }
    public static IBiuCallback getBiuCallback() {
        return iBiuCallback;
    }



    public static IBiuAdManager getAdManager() {
        return iBiuAdManager;
    }

    public static void setAdManager(IBiuAdManager iBiuAdManager) {
        BiuSdk.iBiuAdManager = iBiuAdManager;
    }

    public static IBiuLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(IBiuLoginCallback loginCallback) {
        BiuSdk.loginCallback = loginCallback;
    }

    public static IBiuRewardCallback getRewardCallback() {
        return rewardCallback;
    }

    public static void setRewardCallback(IBiuRewardCallback rewardCallback) {
        BiuSdk.rewardCallback = rewardCallback;
    }



    public static void init(Context context, IBiuCallback callback) {
        mContext = context;
        iBiuCallback = callback;


        // Runs first because the steps after it read and write SPUtils: the session_id removal,
        // parseConfig storing material ids, and the debug_switch read.
        SPUtils.getIns().init();
        // Drops the session id left from an earlier run, so each init starts without one.
        SPUtils.getIns().remove("session_id");
        BiuConfigManger.parseConfig(mContext);


        UsageRecorder.initialize(new VeeuUsageAssist(mContext));

        FeedsManager.getIns().init();
        LogManager.init(context);
        // Logging follows the stored debug_switch flag, default false; enableLog can change it
        // later.
        LogManager.enableLog(SPUtils.getIns().getBoolean("debug_switch", false));
        Log.d("_version", "veeu-sdk version: 1.7.5.0-1906251");

    }

    public static void enableLog(boolean enable) {
        LogManager.enableLog(enable);
    }

    /**
     * Clears the session id and closes the video proxy cache server; the other static fields keep
     * their values.
     */
    public static void deinit() {
        SPUtils.getIns().remove("session_id");

        ProxyCacheServerProvider.close();
    }


    /**
     * Builds a request from the feed type and id only and passes it on with the page size and
     * loadMore flag.
     */
    public static void preFetchNews(VeeuConstant.FeedsType type, String id, int pageSize, boolean loadMore) {

        RequestItem requestItem = new RequestItemBuilder()
                .setFeedsType(type)
                .setId(id)
                .createRequestItem();
        NewsFetchCacheManager.getInstance().preFetchNewsIfFirst(requestItem, pageSize, loadMore);
    }


    /**
     * Fetches one page on the calling thread through a new NewsFetchManager, using the request's
     * start and count. Returns the item list, or null when there is no response, no list, or an
     * empty list.
     */
    public static ArrayList<FeedsBaseItem> fetchDatas(final RequestItem requestItem) {

        TLog.e("NewsFetchCacheManager", "requestItem : " + requestItem.toString());

        // Only non-history requests send history=false; history requests pass a null map.
        HashMap<String, String> param = null;
        if (!requestItem.isHistory()) {
            param = new HashMap<>();
            param.put("history", "false");
        }

        NewsFetchManager fetchManager = new NewsFetchManager();
        NewsFeedsFlow newsFeedsFlow = fetchManager.fetchNews(requestItem.getFeedsType(),
                requestItem.getId(),
                requestItem.getStart(),
                requestItem.getCtn(),
                false,
                param);

        if (newsFeedsFlow == null || newsFeedsFlow.getNewsItemList() == null) {
            TLog.e("NewsFetchCacheManager", "pull news: failed");
            return null;
        }

        ArrayList<FeedsBaseItem> feedsBaseItemArrayList = newsFeedsFlow.getNewsItemList();
        // An empty list is logged as failure and returned as null, so callers see the same result
        // for no data and no response.
        if (feedsBaseItemArrayList != null && feedsBaseItemArrayList.size() > 0) {
            TLog.e("NewsFetchCacheManager", "pull news: success. size = " + feedsBaseItemArrayList.size());
            return feedsBaseItemArrayList;
        } else {
            TLog.e("NewsFetchCacheManager", "pull news: failed");
            return null;
        }


    }


    /**
     * Looks up the config's app_theme name as a style in the host package; with no name it keeps
     * veeu_theme_default. getIdentifier returns 0 when no such style exists, and that 0 is
     * returned unchanged.
     */
    public static int getAppThemeId() {
        int appThemeId = R.style.veeu_theme_default;
        String appThemeString = BiuConfigManger.getConfig().getApp_theme();
        if (!TextUtils.isEmpty(appThemeString)) {
            Resources resources = getContext().getResources();
            appThemeId = resources.getIdentifier(appThemeString, "style", getContext().getPackageName());
        }
        return appThemeId;
    }

    public static void addVideoLoadingObserver(VideoLoadingObserver videoLoadingObserver) {
        VideoPlayerManager.getIns().addVideoLoadingObserver(videoLoadingObserver);
    }

    public static void removeVideoLoadingObserver(VideoLoadingObserver videoLoadingObserver) {
        VideoPlayerManager.getIns().removeVideoLoadingObserver(videoLoadingObserver);
    }


    /**
     * Each record method sends its event to both MonitorAssist and VeeuApplicationTracker, stamped
     * with the current time.
     */
    public static void recordEntryShow(String type) {
        MonitorAssist.entryShow(type);
        VeeuApplicationTracker.getIns().displayPageEntry(type, System.currentTimeMillis());
    }

    public static void recordEntryClick(String type) {
        // The click is tagged with the current session_id from preferences.
        MonitorAssist.entryClick(type, SPUtils.getIns().getString("session_id"));
        VeeuApplicationTracker.getIns().entryClick(type, System.currentTimeMillis());
    }

    public static void recordOnResume(String ctx_feeds_type) {
        MonitorAssist.showEvent("", ctx_feeds_type, "onResume", 0, 0, System.currentTimeMillis());
        VeeuApplicationTracker.getIns().openPage(ctx_feeds_type, System.currentTimeMillis());
    }

    /**
     * The same duration fills both duration slots of showEvent.
     */
    public static void recordOnPause(String ctx_feeds_type, long duration) {
        MonitorAssist.showEvent("", ctx_feeds_type, "onPause", duration, duration, System.currentTimeMillis());
        VeeuApplicationTracker.getIns().closePage(duration, ctx_feeds_type, System.currentTimeMillis());
    }

    /**
     * Records the first visible index, visible count and item, tagged with the class name of the
     * given context.
     */
    public static void recordFeedsImpression(Context context, FeedsImpressionItem item) {
        VeeuApplicationTracker.getIns().onRecordItemShow(item.getFirstVisibleIndex(), item.getVisibleCount(),
                item.getFeedsBaseItem(), context.getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Broadcasts the logout, then records it in both trackers; notifyLogin below only broadcasts.
     */
    public static void notifyLogout() {
        VeeuIntentMaker.logoutBroadcast();
        VeeuApplicationTracker.getIns().logout(System.currentTimeMillis());
        MonitorAssist.logout(System.currentTimeMillis());
    }

    public static void notifyLogin() {
        VeeuIntentMaker.loginBroadcast();
    }

    public static boolean meetCondition() {
        return VeeuApiService.meetCondition();
    }

    public static void commitAppFeatureInfo(UserFeatureInfo item, Callback<Void> mCallback) {
        VeeuApiService.commitAppFeatureInfo(item, mCallback);
    }

    /**
     * Schedules a repeating broadcast of the background.active action, limited to this app's
     * package. RTC alarms do not wake the device, and an inexact repeat lets the system shift
     * delivery.
     */
    private static void registerBackgroundActiveBroadcastSender() {
        AlarmManager alarmMgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.daltedex.veeu.background.active");
        intent.setPackage(getContext().getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // setting the alarm again replaces the earlier one instead of adding another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Repeat roughly every 6 hours, starting now
        long init_time = System.currentTimeMillis();

        alarmMgr.setInexactRepeating(AlarmManager.RTC, init_time, AlarmManager.INTERVAL_HOUR * 6, alarmIntent);
    }

}
