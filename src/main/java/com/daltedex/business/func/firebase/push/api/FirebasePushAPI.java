/*
 * Retrofit description of the push backend. Each method POSTs its body to a path relative to the
 * base URL and returns an Observable of the parsed response; the alarm, direct-message and
 * subscribe calls take typed models, and the rest take a raw RequestBody.
 */
package com.daltedex.business.func.firebase.push.api;

import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.BaseResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.PushSettingResult;
import com.daltedex.business.func.firebase.push.model.SubscribeRequestBody;
import com.daltedex.business.func.firebase.push.model.SubscribeResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FirebasePushAPI {

    /**
     * Takes a prebuilt RequestBody, so the caller decides the JSON shape; FirebasePollingHelper
     * scans the returned task list for polling alarms.
     */
    @POST("firebase/msg_task/get")
    Observable<AlarmMessageQueryResult> queryAlarmMessage(@Body RequestBody data);

    /**
     * The AlarmMessage annotations give the delay and id the keys delay_seconds and firebase_id.
     */
    @POST("firebase/msg_task/new")
    Observable<BaseResult> sendAlarmMessage(@Body AlarmMessage alarmMessage);

    @POST("firebase/msg_task/revoke")
    Observable<BaseResult> revokeAlarmMessage(@Body RequestBody data);

    @POST("firebase/send_msg")
    Observable<BaseResult> sendMessage(@Body PushMessage pushMessage);

    @POST("firebase/subscribe_to_topic")
    Observable<SubscribeResult> subscribeTopic(@Body SubscribeRequestBody body);

    @POST("firebase/receiver_setting/modify")
    Observable<PushSettingResult> modifyReceiverSetting(@Body RequestBody data);

    @POST("firebase/receiver_setting/get")
    Observable<PushSettingResult> queryReceiverSetting(@Body RequestBody data);
}
