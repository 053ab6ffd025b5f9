/*
 * A process-wide singleton that wires the presentation service together. init builds the history
 * manager, the config updater and the data channel entries. start records the host's app info and
 * action driver, then triggers a rule update and push registration, so init must run first. Rules
 * are re-read from stored data and parsed on every query, so features and toasts are never cached,
 * and closed toasts are kept only in an in-memory set. The inner classes give actions and push
 * code narrow services that reach back into this instance's context, settings and driver.
 */
package com.daltedex.presentation.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.noah.ararat.AraratData;
import com.daltedex.noah.ararat.DataChannel;
import com.daltedex.noah.presentation.ararat.AraratAssist;
import com.daltedex.noah.presentation.ararat.PresentationAraratData;
import com.daltedex.noah.presentation.ararat.PresentationConfAraratData;
import com.daltedex.noah.presentation.ararat.PresentationDataResult;
import com.daltedex.noah.presentation.pigeon.PigeonData;
import com.daltedex.noah.presentation.pigeon.PigeonDelivery;
import com.daltedex.noah.presentation.pigeon.PigeonRegistration;
import com.daltedex.presentation.sdk.IActionDriver;
import com.daltedex.presentation.sdk.INativeAppInfo;
import com.daltedex.presentation.service.action.PresentAction;
import com.daltedex.presentation.service.config.PresentConfigParser;
import com.daltedex.presentation.service.config.PresentConfigUpdater;
import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.history.PresentHistoryManager;
import com.daltedex.presentation.service.toast.PresentToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The presentation service: keeps the rules (features, their toasts and actions) that the data
 * channel brings from the server, tells which toasts may show, and carries out their actions
 * through the host's action driver.
 */
public class PresentationSystem {
    public static boolean DEBUG = false;

    /** The pigeon service whose pushed messages this system takes. */
    public static final String SERVICE_ID = "presentation";

    /**
     * Keys looked up in the host's INativeAppInfo through hostSetting.
     */
    private static final String KEY_GCM_SENDER_ID = "presentation_gcm_sender_id";
    private static final String KEY_GCM_ACCESS_ID = "presentation_gcm_access_id";
    private static final String KEY_XINGE_ACCESS_ID = "presentation_xinge_access_id";
    private static final String KEY_DOWNLOAD_PATH = "presentation_download_path";

    private static final PresentationSystem INSTANCE = new PresentationSystem();
    /**
     * volatile, so a URL set on one thread is seen by readers on other threads; null until
     * setDomainName runs.
     */
    private static volatile String domainName;

    private Context context;
    private PresentHistoryManager historyManager;
    private PresentConfigUpdater updater;
    private PresentationAraratData dataChannelParams;
    private INativeAppInfo nativeAppInfo;
    private IActionDriver actionDriver;
    /**
     * A synchronized set, so concurrent closes and lookups don't corrupt it; nothing here removes
     * entries, so a closed toast stays closed for the life of the process.
     */
    private final Set<String> closedToasts = Collections.synchronizedSet(new HashSet<String>());

    public static PresentationSystem getInstance() {
        return INSTANCE;
    }

    /** Base URL of the presentation server, used where the data config assigns the domain. */
    public static String getDomainName() {
        return domainName;
    }

    public static void setDomainName(String url) {
        domainName = url;
    }

    /**
     * Always true; no setting here turns it off.
     */
    public static boolean isFidCheckEnabled() {
        return true;
    }

    public static boolean isFidSyncEnabled() {
        return true;
    }

    /**
     * Starts the data channel with the presentation entries, and the pigeon token upload.
     */
    public synchronized void init(Context context) {
        // A second init is ignored, so later calls can't rebuild the updater or resubmit data
        // entries; because the method is synchronized, two racing calls also build them only once.
        if (this.context != null) {
            return;
        }
        // The application context is kept so that an activity passed in isn't held for the
        // singleton's lifetime.
        this.context = context.getApplicationContext();
        historyManager = new PresentHistoryManager(this.context);
        updater = new PresentConfigUpdater();
        dataChannelParams = new PresentationAraratData();
        // The submits below use DataChannel.getInstance, so the channel is initialised first.
        DataChannel.init(new AraratAssist());
        DataChannel.getInstance().submitData(new PresentationConfAraratData());
        DataChannel.getInstance().submitData(dataChannelParams);
        PigeonRegistration.init();
    }

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * The host's info and action driver; then an update of the rules and the push token
     * registration.
     */
    public void start(INativeAppInfo nativeAppInfo, IActionDriver actionDriver) {
        // init must have run first, since requestUpdate uses updater and registration uses
        // context.
        this.nativeAppInfo = nativeAppInfo;
        this.actionDriver = actionDriver;
        requestUpdate();
        RegistrationIntentService.enqueueRegistration(context, new Intent());
    }

    /** Fetches the rules now. */
    public void requestUpdate() {
        updater.updateNow();
    }

    public Context getContext() {
        return context;
    }

    public PresentHistoryManager getHistoryManager() {
        return historyManager;
    }

    public AraratData getDataChannelParams() {
        return dataChannelParams;
    }

    public IActionDriver getActionDriver() {
        return actionDriver;
    }

    public String getGcmSenderId() {
        return hostSetting(KEY_GCM_SENDER_ID);
    }

    public String getGcmAccessId() {
        return hostSetting(KEY_GCM_ACCESS_ID);
    }

    public String getXingeAccessId() {
        return hostSetting(KEY_XINGE_ACCESS_ID);
    }

    private String hostSetting(String key) {
        // Null until start supplies the host info, so the GCM, Xinge and download path settings
        // read as null until then.
        return nativeAppInfo == null ? null : nativeAppInfo.getString(key);
    }

    /** The stored rules, or the default ones before any update. */
    public String getPromotionData() {
        return new PresentationDataResult().loadValue();
    }

    /** The features of the stored rules; none when they can't be read. */
    public List<PresentFeature> getFeatures() {
        try {
            // Parsed afresh on each call, so every lookup sees the latest stored rules at the cost
            // of a full parse.
            List<PresentFeature> features = new PresentConfigParser().parse(getPromotionData());
            return features == null ? new ArrayList<PresentFeature>() : features;
        } catch (Exception e) {
            return new ArrayList<PresentFeature>();
        }
    }

    /** The toast of that id in the stored rules, or null. */
    public PresentToast findToast(String toastId) {
        for (PresentFeature feature : getFeatures()) {
            PresentToast toast = feature.getToast();
            // TextUtils.equals treats two nulls as equal, so a null toastId matches a toast
            // without an id.
            if (toast != null && TextUtils.equals(toast.getId(), toastId)) {
                return toast;
            }
        }
        return null;
    }

    public boolean isToastClosed(String toastId) {
        return closedToasts.contains(toastId);
    }

    public void closeToast(String toastId) {
        closedToasts.add(toastId);
    }

    public PackageInfo getPackageInfo(String packageName) {
        // A null or empty name returns null without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An event the actions wait for (e.g. 15: broadcast sent, 17: app uninstalled, 9: toast
     * closed): the toast whose action it finishes is done.
     */
    public void notifyEvent(int event, String... params) {
        for (PresentFeature feature : getFeatures()) {
            PresentToast toast = feature.getToast();
            PresentAction action = toast == null ? null : toast.getAction();
            // params[0] is left out: only the rest is passed to the action, and with fewer than
            // two params nothing matches. E.g. notifyEvent(15, a, b) passes {b}.
            if (action != null && params.length > 1 && action.matchesEvent(event, java.util.Arrays.copyOfRange(params, 1, params.length))) {
                closeToast(toast.getId());
            }
        }
    }

    /** An action could not be carried out: the toast is closed and the failure reported. */
    public void handleActionFailed(PresentToast toast) {
        // Closing first keeps the toast from showing again even when no driver is there to receive
        // the report.
        closeToast(toast.getId());
        if (actionDriver != null) {
            actionDriver.reportAction(0, toast.getId(), "action_failed", null, false);
        }
    }

    public void onDataUpdateStarted() {
    }

    /** An update round ended: the host refreshes what it shows. */
    public void onDataUpdateEnded() {
        if (actionDriver != null) {
            actionDriver.refresh();
        }
    }

    /** Checks the pushed feature ids against the rules again after delayMillis, by a forced update. */
    public void scheduleFidCheck(int delayMillis) {
        updater.postUpdateDelayed(delayMillis);
    }

    public Set<String> getServiceIds() {
        return Collections.singleton(SERVICE_ID);
    }

    public PigeonDispatcher getPigeonDispatcher() {
        return pigeonDispatcher;
    }

    public PushService getPushService() {
        return pushService;
    }

    public FeedbackManager getFeedbackManager() {
        return feedbackManager;
    }

    public RemoteService getRemoteService() {
        // Null until start supplies a driver, because several of its methods call the driver
        // directly; actions check for null before using it.
        return actionDriver == null ? null : remoteService;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Hands pushed pigeon data on to its delivery. */
    public static class PigeonDispatcher {
        public void dispatch(PigeonData data) {
            // A fresh PigeonDelivery is built for each message.
            new PigeonDelivery().deliver(data);
        }
    }

    /** A message pushed for this service: the rules changed, so they are fetched now. */
    public class PushService {
        public void onPushMessage(String serviceId, String messageId, String content) throws RemoteException {
            // The content is not read; any push triggers a full rule fetch.
            requestUpdate();
        }
    }

    /** Records which pushed messages arrived, as the host's usage. */
    public class FeedbackManager {
        public void recordMessage(String serviceId, String messageId, int version) {
            // Without a driver the record is dropped, not queued.
            if (actionDriver == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("service_id", serviceId);
                json.put("message_id", messageId);
                json.put("version", version);
                // E.g. {"service_id":"presentation","message_id":"m1","version":3}.
                actionDriver.saveTypeUsage("presentation", "push_message", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class Settings {
        /** Where downloads go: the host's setting, or null for the default cache folder. */
        public String getDownloadPath() {
            return hostSetting(KEY_DOWNLOAD_PATH);
        }
    }

    /**
     * What the actions ask of the app, carried out with the context and the host's action driver.
     */
    public class RemoteService {
        public String getCurrentPackageName() throws RemoteException {
            return context.getPackageName();
        }

        public boolean search(String keyWord) throws RemoteException {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            // query is the extra key that web search handlers read for the search text.
            intent.putExtra("query", keyWord);
            // The application context has no activity task, so a new one is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * extras: a JSON array of {key, type (bool, long, int, string), value}.
         */
        public boolean sendBroadcast(String packageName, String action, String data, String extras) throws RemoteException {
            Intent intent = new Intent(action);
            if (!TextUtils.isEmpty(packageName)) {
                // With a package set, only that app receives the broadcast; otherwise any matching
                // receiver gets it.
                intent.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(data)) {
                intent.setData(Uri.parse(data));
            }
            try {
                // Null or empty extras are treated as an empty array, so the intent is still sent,
                // with no extras.
                JSONArray array = new JSONArray(TextUtils.isEmpty(extras) ? "[]" : extras);
                Bundle bundle = new Bundle();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String key = item.getString("key");
                    String type = item.getString("type");
                    // Any type other than bool, long or int is stored as a string; e.g.
                    // {"key":"n","type":"int","value":5} puts int 5 under n.
                    if ("bool".equals(type)) bundle.putBoolean(key, item.getBoolean("value"));
                    else if ("long".equals(type)) bundle.putLong(key, item.getLong("value"));
                    else if ("int".equals(type)) bundle.putInt(key, item.getInt("value"));
                    else bundle.putString(key, item.getString("value"));
                }
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        public boolean launchWebView(String toastId, String url) throws RemoteException {
            // toastId is not used; the driver gets the URL with null and false as its other
            // arguments.
            return actionDriver.openUrl(url, null, false);
        }

        public void closeToast(String toastId) throws RemoteException {
            // The toast is recorded as closed first, then the host removes it from display.
            PresentationSystem.this.closeToast(toastId);
            actionDriver.cancelToast(toastId);
        }

        /**
         * Uninstalling needs the user: the system's uninstall screen is opened.
         */
        public boolean silentUninstall(String processModule, String packageName, String extra) throws RemoteException {
            // A package that isn't installed fails at once instead of opening the uninstall
            // screen.
            if (getPackageInfo(packageName) == null) {
                return false;
            }
            // processModule and extra are not used.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /** A config file the host keeps; none, so the files folder or the assets are used. */
        public String getConfigPath() throws RemoteException {
            return null;
        }

        public String getPromoPath() throws RemoteException {
            return null;
        }

        public long getConfigUpdateInterval() throws RemoteException {
            // 0 until start supplies the host info.
            return nativeAppInfo == null ? 0 : nativeAppInfo.getUpdateInterval();
        }
    }

    private final PigeonDispatcher pigeonDispatcher = new PigeonDispatcher();
    private final PushService pushService = new PushService();
    private final FeedbackManager feedbackManager = new FeedbackManager();
    private final Settings settings = new Settings();
    private final RemoteService remoteService = new RemoteService();
}
