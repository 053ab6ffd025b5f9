/*
 * Subscribes this device to Firebase push topics and sends push, receiver-setting and alarm
 * requests through a Retrofit API, reporting each request to bbase usage events. register()
 * creates the single instance and hands it to bbase. start() compares the stored app version and
 * the last subscribed token, then either forces a token refresh, starts polling, or subscribes
 * topics once TokenProvider has a token. A successful subscription stores the token and schedules
 * polling, and a main-thread Handler repeats the subscription one and ten minutes after the first
 * start. Every request Observable goes through requestWithResult or queryWithResult and then
 * applyRequestCallbacks, which run the network work on the io scheduler, deliver results on the
 * main thread and log start, success and failure.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseInfoUtils;
import com.daltedex.business.func.firebase.push.api.FirebasePushAPI;
import com.daltedex.business.func.firebase.push.exception.ResultWrapperException;
import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.BaseResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.PushSettingResult;
import com.daltedex.business.func.firebase.push.model.QueryState;
import com.daltedex.business.func.firebase.push.model.SubscribeRequestBody;
import com.daltedex.business.func.firebase.push.model.SubscribeResult;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class FPushManagerImpl implements FPushManager {

    private static final String TAG = "FPushManagerImpl";
    /**
     * Single instance, created lazily by register() and shared with bbase through bbase.Ext.
     */
    private static FPushManagerImpl sInstance;
    private static final String VERSION_RECORD_KEY = "fpush_version_record";
    /**
     * Token that last finished a topic subscription; checkVersionAndRefresh compares it with the
     * current token to decide whether to subscribe again or go straight to polling.
     */
    private static final String LAST_SUCCESS_TOKEN_KEY = "subscribe_topic_last_success_firebase_token";
    /**
     * Read with a default of true, so the delayed one- and ten-minute subscriptions are scheduled
     * on the first subscribeTopicOnStart and not again while the stored false remains.
     */
    private static final String FREQUENT_KEY = "subscribe_topic_frequent";
    /**
     * Set to true once the one-minute delayed subscription reports enabled.
     */
    private static final String ONE_MINUTE_KEY = "subscribe_topic_initiative_on_one_minute";
    private static final String TEN_MINUTES_KEY = "subscribe_topic_initiative_on_ten_minutes";
    /**
     * Wall-clock millis of the most recent start or delayed subscription attempt; 0 means no
     * attempt has been recorded yet.
     */
    private static final String LAST_INITIATIVE_TIME_KEY = "fpush_last_subscribe_topic_initiative_time";
    /**
     * Handler message codes for the delayed subscriptions; they are only compared in
     * handleMessage, so their values carry no meaning beyond being distinct.
     */
    private static final int MSG_SUBSCRIBE_ONE_MINUTE = 1000;
    private static final int MSG_SUBSCRIBE_TEN_MINUTES = 1010;
    /**
     * Action names are used as the record name in every usage event for the matching request.
     */
    private static final String ACTION_SUBSCRIBE_TOPIC = "SUBSCRIBE_TOPIC";
    private static final String ACTION_SEND_MESSAGE = "SEND_MESSAGE";
    private static final String ACTION_QUERY_RECEIVER_SETTING = "QUERY_RECEIVER_SETTING";
    private static final String ACTION_MODIFY_RECEIVER_SETTING = "MODIFY_RECEIVER_SETTING";
    private static final String ACTION_SEND_ALARM_MESSAGE = "SEND_ALARM_MESSAGE";
    private static final String ACTION_SEND_ALARM_POLLING_MESSAGE = "SEND_ALARM_POLLING_MESSAGE";
    private static final String ACTION_QUERY_ALARM_MESSAGE = "QUERY_ALARM_MESSAGE";
    private static final String ACTION_REVOKE_ALARM_MESSAGE = "REVOKE_ALARM_MESSAGE";
    /**
     * Guards the double-checked creation of sInstance in register().
     */
    public static final Object LOCK = new Object();

    /**
     * Optional hook set by the host app; every use checks it for null first, so leaving it unset
     * just skips the extra handling.
     */
    private FirebasePushAssist pushAssist;

    /**
     * Safe to call more than once: the instance is created only on the first call, but it is
     * handed to bbase.Ext on every call.
     */
    public static void register() {
        if (sInstance == null) {
            synchronized (FPushManagerImpl.LOCK) {
                if (sInstance == null) {
                    sInstance = new FPushManagerImpl();
                }
            }
        }
        bbase.Ext.setPushManager(sInstance);
    }

    @Override
    public void start() {
        // Nothing happens unless the account config has a Firebase section with auto-subscribe
        // turned on.
        if (bbase.getAccountConfig().getFirebase() != null) {
            if (bbase.getAccountConfig().getFirebase().isAutoSubscribe()) {
                checkVersionAndRefresh();
            }
        }
    }

    @Override
    public void stop() {
    }

    private void checkVersionAndRefresh() {
        // a version change forces a token refresh; otherwise subscribe topics or start polling once a token is available
        int versionCode = Utils.getVersionCode(bbase.getApplication());
        int recordedVersion = SharePreUtils.getInstance().getInt(VERSION_RECORD_KEY, 0);
        // A stored 0 means no version has been recorded yet, so a first run never forces a
        // refresh; for example, a stored 12 and a current 13 triggers refresh(), while a stored 13
        // and a current 13 falls through to the token check.
        if (recordedVersion != 0 && recordedVersion != versionCode) {
            // App 版本号变了
            bbase.logDebug(TAG, "RefreshFirebaseTokenService");
            refresh();
        } else {
            String lastToken = SharePreUtils.getInstance().getString(LAST_SUCCESS_TOKEN_KEY, null);
            String currentToken = FirebaseInfoUtils.getToken();
            // If the token that last subscribed is still current, the topics are already set up
            // and only polling needs to start; an empty stored token or a changed token means
            // subscribing again.
            if (!TextUtils.isEmpty(lastToken) && lastToken.equals(currentToken)) {
                // The work is deferred until TokenProvider reports a token, so neither path runs
                // before one exists.
                TokenProvider.addTokenCallback(() -> {
                    startPollingInit();
                });
            } else {
                TokenProvider.addTokenCallback(() -> subscribeTopicOnStart());
            }
        }
        // The current version is stored after the comparison, so the next start compares against
        // this run.
        SharePreUtils.getInstance().putInt(VERSION_RECORD_KEY, versionCode);
        // Runs on every start whichever branch was taken, catching up on delayed subscriptions
        // that may not have fired in an earlier session.
        scheduleInitiativeSubscribe();
    }

    /**
     * Records the attempt time, fires a topic subscription whose result is ignored, and on the
     * first run also queues the two delayed retries.
     */
    private void subscribeTopicOnStart() {
        SharePreUtils.getInstance().putLong(LAST_INITIATIVE_TIME_KEY, System.currentTimeMillis());
        // isEnabled() only builds the request; subscribing here is what actually sends it.
        isEnabled().subscribe(new EmptyObserverImpl());
        if (SharePreUtils.getInstance().getBoolean(FREQUENT_KEY, true)) {
            SharePreUtils.getInstance().putBoolean(FREQUENT_KEY, false);
            // 1000 * 60 = 60000 ms, which is one minute; the next line uses 1000 * 10 * 60 =
            // 600000 ms, which is ten minutes.
            handler.sendEmptyMessageDelayed(MSG_SUBSCRIBE_ONE_MINUTE, 1000 * 60);
            handler.sendEmptyMessageDelayed(MSG_SUBSCRIBE_TEN_MINUTES, 1000 * 10 * 60);
        }
    }

    /**
     * Static because it touches no instance state; the Init source tells the polling helper what
     * caused the scheduling.
     */
    private static void startPollingInit() {
        FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.Init);
    }

    /**
     * Static and bound to the main looper, so delayed messages are handled on the UI thread and
     * survive for as long as the process does.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every delayed attempt updates the timestamp that scheduleInitiativeSubscribe
            // compares against.
            SharePreUtils.getInstance().putLong(LAST_INITIATIVE_TIME_KEY, System.currentTimeMillis());
            switch (msg.what) {
                case MSG_SUBSCRIBE_ONE_MINUTE:
                    // Goes through bbase.getPushManager() instead of an instance because the
                    // handler is static; a done flag is stored only when the subscription emits
                    // true, while errors are just printed.
                    bbase.getPushManager().isEnabled().subscribe(enabled -> {
                        if (enabled) {
                            SharePreUtils.getInstance().putBoolean(ONE_MINUTE_KEY, true);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
                    break;
                case MSG_SUBSCRIBE_TEN_MINUTES:
                    bbase.getPushManager().isEnabled().subscribe(enabled -> {
                        if (enabled) {
                            SharePreUtils.getInstance().putBoolean(TEN_MINUTES_KEY, true);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
                    break;
            }
        }
    };

    /**
     * Decides on start whether a delayed subscription should be posted at once, based on how long
     * ago the last attempt was and the stored done flags.
     */
    private void scheduleInitiativeSubscribe() {
        boolean oneMinuteDone = SharePreUtils.getInstance().getBoolean(ONE_MINUTE_KEY, false);
        boolean tenMinutesDone = SharePreUtils.getInstance().getBoolean(TEN_MINUTES_KEY, false);
        long lastInitiativeTime = SharePreUtils.getInstance().getLong(LAST_INITIATIVE_TIME_KEY, 0L);
        // 600000 ms is ten minutes and 60000 ms is one minute; with a timestamp of 0, meaning no
        // earlier attempt, neither branch runs, and an attempt five minutes ago matches only the
        // second branch.
        if (lastInitiativeTime != 0 && System.currentTimeMillis() - lastInitiativeTime > 1000 * 10 * 60) {
            //do not submit initiative request if marked as done already.
            if (!tenMinutesDone) {
                handler.sendEmptyMessage(MSG_SUBSCRIBE_ONE_MINUTE);
            }
        } else if (lastInitiativeTime != 0 && System.currentTimeMillis() - lastInitiativeTime > 1000 * 60) {
            if (!oneMinuteDone) {
                handler.sendEmptyMessage(MSG_SUBSCRIBE_TEN_MINUTES);
            }
        }
    }

    @Override
    public void setNotificationIcon(@DrawableRes int icon) {
        // A non-zero value here skips the meta-data and app-icon fallback in
        // FPushUtil.showRemoteNotification, which only fills the icon when it is 0.
        FPushUtil.notificationIcon = icon;
    }

    /**
     * Despite the name, this sends the topic subscription request; the Boolean is true when the
     * server answers with error code 0, and the request is not sent until the Observable is
     * subscribed.
     */
    @Override
    public Observable<Boolean> isEnabled() {
        final SubscribeRequestBody body = SubscribeRequestBody.createSubscribeRequestBody();
        // Without a Firebase id and token the request cannot be built, so it fails at once.
        if (TextUtils.isEmpty(body.getFirebaseId()) || TextUtils.isEmpty(body.getFirebaseToken())) {
            Map parse = new HashMap<>();
            parse.put("record", ACTION_SUBSCRIBE_TOPIC);
            parse.put("error_msg", "precondition");
            bbase.getUsage().recordEventWithParams("/B/FIREBASE_API_REQUEST_FAIL", parse);

            // This error skips applyRequestCallbacks, so no request-start event is logged and the
            // failure event recorded just above is the only report.
            return Observable.error(new IllegalAccessException("fail on precondition. " + body));
        }
        final Observable<SubscribeResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .subscribeTopic(body)
                .map(new Function<SubscribeResult, SubscribeResult>() {
                    @Override
                    public SubscribeResult apply(SubscribeResult subscribeResult)
                            throws Exception {
                        // When the server does the subscribing, the client leaves the returned
                        // topics alone.
                        if (!body.isSubOnClient()) {// 如果服务器做订阅，客户端就不用管这玩意儿
                            return subscribeResult;
                        }
                        if (subscribeResult != null) {
                            List<String> topics = subscribeResult.getTopics();
                            if (topics != null) {
                                for (String topic : topics) {
                                    // Subscribes on the client to each topic the server returned;
                                    // a null result or null topic list subscribes to nothing.
                                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                                }
                            }
                        }
                        return subscribeResult;
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        SharePreUtils.getInstance().putString(LAST_SUCCESS_TOKEN_KEY, FirebaseInfoUtils.getToken());
                        FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.SubscribeBasicTopic);
                    }
                });
        return requestWithResult(ACTION_SUBSCRIBE_TOPIC, observable);
    }

    @Override
    public Observable<Boolean> sendPushMessage(PushMessage message) {
        // A null message or missing Firebase or receiver id fails at once with a precondition
        // event instead of sending a request.
        if (message == null
                || TextUtils.isEmpty(message.getFirebaseId())
                || TextUtils.isEmpty(message.getReceiverId())) {

            Map parse = new HashMap<>();
            parse.put("record", ACTION_SEND_MESSAGE);
            parse.put("error_msg", "precondition");
            bbase.getUsage().recordEventWithParams("/B/FIREBASE_API_REQUEST_FAIL", parse);

            return Observable.error(new IllegalAccessException("fail on precondition. " + message));
        }
        final Observable<? extends BaseResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .sendMessage(message);
        return requestWithResult(ACTION_SEND_MESSAGE, observable);
    }

    @Override
    public Observable<Boolean> checkPermission() {
        // Reads the receiver setting for this project id; through requestWithResult it emits true
        // when the setting is not forbidden.
        Map<String, Object> map = new HashMap<>();
        map.put("firebase_id", FirebaseInfoUtils.getProjectId());

        final Observable<PushSettingResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .queryReceiverSetting(RetrofitManager.createRequestBody(map));
        return requestWithResult(ACTION_QUERY_RECEIVER_SETTING, observable);
    }

    @Override
    public Observable<Boolean> setPushEnabled(boolean enabled) {
        Map<String, Object> map = new HashMap<>();
        map.put("firebase_id", FirebaseInfoUtils.getProjectId());
        // The server field is a forbid flag, so enabling sends 0 and disabling sends 1; the
        // emitted Boolean again means not forbidden.
        map.put("p2p_forbidden", !enabled ? 1 : 0);

        final Observable<PushSettingResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .modifyReceiverSetting(RetrofitManager.createRequestBody(map));
        return requestWithResult(ACTION_MODIFY_RECEIVER_SETTING, observable);
    }

    @Override
    public Observable<Boolean> addAlarm(AlarmMessage alarmMessage) {
        // Reads bbase_mark from the alarm data so polling alarms are logged under their own action
        // name; the alarm is sent the same way in both cases.
        String action = ACTION_SEND_ALARM_MESSAGE;
        Map data = alarmMessage.getData();
        // polling messages are recorded under their own name
        String type = (String) data.get("bbase_mark");
        if ("polling_msg".equals(type)) {
            action = ACTION_SEND_ALARM_POLLING_MESSAGE;
        }
        bbase.logDebug(TAG, "sendAlarmMessage: " + action);
        final Observable<? extends BaseResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .sendAlarmMessage(alarmMessage);
        return requestWithResult(action, observable);
    }

    @Override
    public Observable<AlarmMessageQueryResult> queryAlarms(QueryState queryState) {
        Map<String, Object> map = new HashMap<>();
        // Unlike the other requests this one emits the whole query result, through
        // queryWithResult, instead of a Boolean.
        map.put("state", queryState.getState());

        final Observable<AlarmMessageQueryResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .queryAlarmMessage(RetrofitManager.createRequestBody(map));
        return queryWithResult(ACTION_QUERY_ALARM_MESSAGE, observable);
    }

    @Override
    public Observable<Boolean> cancelAlarm(int taskId) {
        Map<String, Object> map = new HashMap<>();
        // The task id identifies which scheduled alarm the server should revoke.
        map.put("task_id", taskId);

        final Observable<? extends BaseResult> observable = RetrofitManager
                .getInstance().getRetrofit().create(FirebasePushAPI.class)
                .revokeAlarmMessage(RetrofitManager.createRequestBody(map));
        return requestWithResult(ACTION_REVOKE_ALARM_MESSAGE, observable);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only intents carrying a bbase_mark extra count as push clicks; the click event is
        // recorded and the push assist gets the intent only in that case.
        if (intent == null) {
            return;
        }
        String mark = intent.getStringExtra("bbase_mark");
        if (!TextUtils.isEmpty(mark)) {
            bbase.getUsage().recordEventValue("/B/FIREBASE_NOTIFICATION_CLICK", mark);

            if (pushAssist != null) {
                pushAssist.handleIntent(intent);
            }
        }
    }

    @Override
    public void setPushAssist(FirebasePushAssist pushAssist) {
        // Replaces any earlier assist; passing null turns the assist hooks off.
        this.pushAssist = pushAssist;
    }

    @Override
    public FirebasePushAssist getPushAssist() {
        return pushAssist;
    }

    @Override
    public void refresh() {
        // Deletes the Firebase instance id and asks for a new token on the io scheduler, since
        // both calls block; EmptyObserverImpl receives anything thrown inside the create block.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                bbase.getUsage().recordEventValue("/B/FIREBASE_TRIGGER_REFRESH_TOKEN", "");
                FirebaseInstanceId.getInstance().deleteInstanceId();
                FirebaseInstanceId.getInstance().getToken();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserverImpl());
    }

    @Override
    public void reset() {
    }

    /**
     * Turns a BaseResult stream into a Boolean: a null result or a non-zero error code becomes a
     * ResultWrapperException error, a PushSettingResult maps to not forbidden, and any other
     * success maps to true.
     */
    private <T extends BaseResult> Observable<Boolean> requestWithResult(
            final String recordName, Observable<T> observable) {
        return applyRequestCallbacks(observable
                .flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T result)
                            throws Exception {
                        // A failed result is turned into an error, so it reaches the failure
                        // report in applyRequestCallbacks instead of onNext.
                        if (result == null || result.getErrorCode() != 0) {
                            return Observable.error(new ResultWrapperException(result));
                        }
                        if (bbase.isDebug()) {
                            Log.i(FPushManagerImpl.TAG, recordName + " success: " + result);
                        }
                        // For setting results a false means push is forbidden, not that the
                        // request failed, yet doOnNext still logs it as a failure event.
                        if (result instanceof PushSettingResult) {
                            return Observable.just(!((PushSettingResult) result).isForbidden());
                        }
                        return Observable.just(true);
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (result) {
                            bbase.getUsage().recordEventValue("/B/FIREBASE_API_REQUEST_SUCCESS", recordName);
                        } else {
                            bbase.getUsage().recordEventValue("/B/FIREBASE_API_REQUEST_FAIL", recordName);
                        }
                    }
                }),
                recordName);
    }

    /**
     * Same error handling as requestWithResult, but a successful result is passed through
     * unchanged for callers that need its contents.
     */
    private <T extends BaseResult> Observable<T> queryWithResult(
            final String recordName, Observable<T> observable) {
        return applyRequestCallbacks(observable
                .flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T result)
                            throws Exception {
                        if (result == null || result.getErrorCode() != 0) {
                            return Observable.error(new ResultWrapperException(result));
                        }
                        if (bbase.isDebug()) {
                            Log.i(FPushManagerImpl.TAG, recordName + " success: " + result);
                        }
                        return Observable.just(result);
                    }
                })
                .doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T result) throws Exception {
                        if (result != null && result.getErrorCode() == 0) {
                            bbase.getUsage().recordEventValue("/B/FIREBASE_API_REQUEST_SUCCESS", recordName);
                        } else {
                            bbase.getUsage().recordEventValue("/B/FIREBASE_API_REQUEST_FAIL", recordName);
                        }
                    }
                }),
                recordName);
    }

    /**
     * Applied last so every request shares the same threading and reporting: upstream work and the
     * operators above run on io, results are delivered on the main thread, a request event is
     * logged on subscribe and a failure event on any error.
     */
    private <T> Observable<T> applyRequestCallbacks(Observable<T> observable, final String recordName) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        bbase.getUsage().recordEventValue("/B/FIREBASE_API_REQUEST", recordName);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Map<String, Object> reportMap = new HashMap<>();
                        reportMap.put("record", recordName);
                        if (throwable instanceof ResultWrapperException) {
                            // Server-side failures carry the server's message and code in the
                            // wrapped result, which may be null when the response body itself was
                            // null.
                            BaseResult baseResult = ((ResultWrapperException) throwable).getBaseResult();
                            if (baseResult != null) {
                                reportMap.put("error_msg", baseResult.getMessage());
                                reportMap.put("error_code", baseResult.getErrorCode());
                                if (bbase.isDebug()) {
                                    Log.i(TAG, recordName + " failure: " + baseResult);
                                }
                            }
                        } else if (throwable instanceof HttpException) {
                            // HTTP failures report the status code and message from Retrofit's
                            // HttpException.
                            HttpException exception = (HttpException) throwable;
                            reportMap.put("error_msg", exception.message());
                            reportMap.put("error_code", exception.code());
                            if (bbase.isDebug()) {
                                Log.i(TAG, recordName + " Failed: " + exception.code() + " " + exception.message());
                            }

                        } else {
                            reportMap.put("error_msg", throwable.getMessage());
                            if (bbase.isDebug()) {
                                Log.i(TAG, recordName + " Failed: " + throwable.getMessage());
                            }
                        }
                        bbase.getUsage().recordEventWithParams("/B/FIREBASE_API_REQUEST_FAIL", reportMap);
                    }
                });
    }
}
