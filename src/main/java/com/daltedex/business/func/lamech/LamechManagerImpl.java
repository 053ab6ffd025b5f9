/*
 * Singleton implementation of LamechManager that connects the Lamech push library to this app.
 * install creates the instance and registers it with bbase, and init must follow before most
 * calls, because it creates the preferences and platform objects and registers the callbacks
 * through which incoming messages and clicks reach BBaseLamechHandler. Optional hooks set here can
 * replace the default show and click handling. Every show and click report goes both to LamechPush
 * and to the app's usage events.
 */
package com.daltedex.business.func.lamech;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.SimpleLoggerFactory;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.Channel;
import com.daltedex.lamech.push.DataType;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.schema.ATData;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class LamechManagerImpl implements LamechManager {
    private static final Object LOCK = new Object();

    private static LamechManagerImpl instance;

    private PreferenceImpl preferences;
    private PlatformImpl platform;

    private LamechManager.LamechMessageReceiver messageReceiver;
    private LamechManager.FCMMixNotificationClickListener fcmClickListener;
    private boolean ready = false;
    private boolean intentHandlingEnabled = true;


    private LamechManagerImpl() {

    }

    /**
     * Creates the instance at most once, but hands it to bbase.Ext on every call.
     */
    public static void install() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null)
                    instance = new LamechManagerImpl();
            }
        }
        bbase.Ext.setLamechManager(instance);
    }

    @Override
    public void init() {
        // Until this runs, preferences is null, so setUserId and getUserId fall back to skipping
        // storage and returning an empty string.
        preferences = new PreferenceImpl(bbase.getApplication());
        platform = new PlatformImpl();

        Lamech.getInstance().setSdk(bbase::getApplication);
        Lamech.getInstance().setPlatform(platform);
        Lamech.getInstance().setPreference(preferences);

        registerCallbacks();
    }

    private void registerCallbacks() {
        TLog.setLogger(SimpleLoggerFactory.create((level, tag, message) -> writeLog(level, tag, message)));
        // Handlers are registered before start, so no message delivered on start goes unhandled. A
        // token is requested right away only when TokenProvider reports activation; otherwise it
        // waits for the Activator callback.
        LamechPush.registerDataHandler(new DataType[]{DataType.RECOMMEND_ANDROID_PUSH_SCHEMA_V1}, this::handleNewEvent);
        LamechPush.setClickHandler(this::resolveClickStatus);
        LamechPush.start();

        Activator.getInstance(bbase.getApplication()).addOnTokenAvailable(this::onTokenAvailable);
        if (TokenProvider.checkActivation(bbase.getApplication())) {
            requestFcmToken(LamechPush.Trigger.TIMELY);
        }
    }

    private static void writeLog(TLog.LogLevel level, String tag, String message) {
        if (bbase.isDebug()) {
            String tag1 = "Lamech_" + level.name();
            String tag2 = tag + "__" + message;
            Log.v(tag1, tag2);
        }
    }

    private void handleNewEvent(PushAnalyzeInfo pushAnalyzeInfo, @Nullable Object newEvent) {
        bbase.logDebug("LamechManagerImpl", "onNewEvent: " + newEvent);
        // A registered receiver that returns true takes over the message, and the default
        // notification is skipped.
        if (messageReceiver != null && messageReceiver.onMessage(pushAnalyzeInfo, newEvent))
            return;
        BBaseLamechHandler.dispatchMessage(bbase.getApplication(), pushAnalyzeInfo, newEvent, BBaseLamechHandler.HandleType.SHOW);
    }

    /**
     * A registered FCM click listener fully replaces the default handleClick, including its
     * dispatch to BBaseLamechHandler.
     */
    private ActStatus.Info resolveClickStatus(PushAnalyzeInfo pushAnalyzeInfo, @Nullable Object newEvent) {
        if (fcmClickListener != null) {
            return fcmClickListener.onNotificationClick(pushAnalyzeInfo, newEvent);
        }

        return handleClick(pushAnalyzeInfo, newEvent);
    }

    private void onTokenAvailable(String token) {
        requestFcmToken(LamechPush.Trigger.TIMELY);
    }

    @Override
    public void setMessageReceiver(LamechMessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    @Override
    public void handleIntent(@Nullable Intent intent) {
        // Only intents whose "tppf" extra equals "cos" are forwarded, and only when they also
        // carry a "msgs" string.
        if (intent == null || !intentHandlingEnabled)
            return;
        String tppf = intent.getStringExtra("tppf");
        if ("cos".equals(tppf)) {
            String lurs = intent.getStringExtra("msgs");
            if (lurs != null)
                LamechPush.handleMessages(lurs);
        }
    }

    @Override
    public ActStatus.Info handleClick(PushAnalyzeInfo info, Object newEvent) {
        BBaseLamechHandler.dispatchMessage(bbase.getApplication(), info, newEvent, BBaseLamechHandler.HandleType.CLICK);
        ATData.AndroidCustomData.Action action = BBaseLamechHandler.getCustomAction(newEvent);
        // Status info is returned only when the action has both a type and a non-empty URL; the
        // CLICK dispatch above runs regardless of this result.
        if (action != null && action.hasActionType() && action.hasActionUrl()
                && !TextUtils.isEmpty(action.getActionUrl())) {
            return LamechAction.convert(action.getActionType()).getActStatusInfo();
        }

        return null;
    }

    @Override
    public void setIntentHandlingEnabled(boolean enabled) {
        this.intentHandlingEnabled = enabled;
    }

    @Override
    public void setFcmClickListener(FCMMixNotificationClickListener listener) {
        this.fcmClickListener = listener;
    }

    @Override
    public void setUserId(String id) {
        if (preferences != null)
            preferences.putString("BBASE_LAMECH_USER_ID", id);
        // Sends the token to LamechPush with the CREATE trigger every time, even when preferences
        // is not yet set up and the id was not stored.
        requestFcmToken(LamechPush.Trigger.CREATE);
    }

    @Override
    public String getUserId() {
        if (preferences != null)
            return preferences.getString("BBASE_LAMECH_USER_ID", "");
        return "";
    }

    @Override
    public void reportPushShow(@NonNull EdStatus status, @Nullable EdStatus.Info info, PushAnalyzeInfo pushAnalyzeInfo) {
        // Without a PushAnalyzeInfo the LamechPush report is skipped, but the usage event is still
        // recorded with hasPushAnalyzeInfo set to false.
        if (pushAnalyzeInfo != null)
            LamechPush.reportShowStatus(status, info, pushAnalyzeInfo);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status.getContent());
        data.put("info", info != null ? info.getContent() : null);
        if (pushAnalyzeInfo == null) {
            data.put("hasPushAnalyzeInfo", false);
        } else {
            data.put("hasPushAnalyzeInfo", true);
            data.put("BatchId", pushAnalyzeInfo.getBatchId());
            data.put("Custom", pushAnalyzeInfo.getCustom());
            data.put("DataType", pushAnalyzeInfo.getDataType());
            data.put("PushChannel", pushAnalyzeInfo.getPushChannel());
            data.put("PushId", pushAnalyzeInfo.getPushId());
            data.put("PushSource", pushAnalyzeInfo.getPushSource());
        }
        bbase.getUsage().recordEventWithParams("/B/LAMECH_PUSH_SHOW", data);
    }

    @Override
    public void reportPushClick(@NonNull ActStatus status, @Nullable ActStatus.Info info, PushAnalyzeInfo pushAnalyzeInfo) {
        if (pushAnalyzeInfo != null)
            LamechPush.reportClickStatus(status, info, pushAnalyzeInfo);

        Map<String, Object> data = new HashMap<>();
        data.put("status", status.getContent());
        data.put("info", info != null ? info.getContent() : null);
        if (pushAnalyzeInfo == null) {
            data.put("hasPushAnalyzeInfo", false);
        } else {
            data.put("hasPushAnalyzeInfo", true);
            data.put("BatchId", pushAnalyzeInfo.getBatchId());
            data.put("Custom", pushAnalyzeInfo.getCustom());
            data.put("DataType", pushAnalyzeInfo.getDataType());
            data.put("PushChannel", pushAnalyzeInfo.getPushChannel());
            data.put("PushId", pushAnalyzeInfo.getPushId());
            data.put("PushSource", pushAnalyzeInfo.getPushSource());
        }
        bbase.getUsage().recordEventWithParams("/B/LAMECH_PUSH_CLICK", data);
    }

    /**
     * Initializes Firebase first so getInstance does not fail before the default app exists; an
     * IllegalStateException leaves the instance null and no token is sent.
     */
    private void requestFcmToken(LamechPush.Trigger trigger) {
        FirebaseInstanceId firebaseInstanceId = null;
        try {
            FirebaseApp.initializeApp(bbase.getApplication());
            firebaseInstanceId = FirebaseInstanceId.getInstance();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (firebaseInstanceId != null) {
            String token = firebaseInstanceId.getToken();
            LamechPush.updateToken(Channel.FCM, token, null, trigger);
        }
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
