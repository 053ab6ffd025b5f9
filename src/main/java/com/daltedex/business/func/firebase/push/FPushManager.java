/*
 * Contract for the Firebase push function, which bbase exposes through getPushManager once
 * FPushManagerImpl.register has run. Before that, getPushManager returns null. Requests to the
 * server return Observables: a Boolean success flag, or an alarm query result. start and stop,
 * refresh and reset, and handleIntent act directly. The push assist set with setPushAssist is the
 * one getPushAssist hands back.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;
import android.support.annotation.DrawableRes;

import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.QueryState;

import io.reactivex.Observable;

/**
 * Firebase push: topic subscription, messages between users, and alarm messages the server
 * sends back later.
 */
public interface FPushManager {
    void start();

    void stop();

    void setNotificationIcon(@DrawableRes int icon);

    /** Subscribes this install's topics with the server; true once it succeeded. */
    Observable<Boolean> isEnabled();

    Observable<Boolean> sendPushMessage(PushMessage message);

    Observable<Boolean> checkPermission();

    Observable<Boolean> setPushEnabled(boolean enabled);

    Observable<Boolean> addAlarm(AlarmMessage alarmMessage);

    Observable<AlarmMessageQueryResult> queryAlarms(QueryState queryState);

    Observable<Boolean> cancelAlarm(int taskId);

    void handleIntent(Intent intent);

    void setPushAssist(FirebasePushAssist pushAssist);

    FirebasePushAssist getPushAssist();

    void refresh();

    void reset();
}
