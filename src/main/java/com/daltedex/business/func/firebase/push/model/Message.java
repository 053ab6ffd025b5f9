/*
 * Base of the push messages sent to the backend. It holds the Firebase id, title, body and a data
 * map kept as JSON text, and offers static factories for delayed alarm, polling and point-to-point
 * messages. Each factory tags the data with a bbase_mark value naming the kind of message, and the
 * alarm factories also store the expected time. FirebasePollingHelper later recognises its own
 * alarms by the polling mark.
 */
package com.daltedex.business.func.firebase.push.model;

import android.support.v4.util.ArrayMap;

import com.daltedex.business.utils.JsonTools;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public abstract class Message implements Serializable {
    /**
     * Reserved data keys and mark values. Caller data must not already hold bbase_mark, or
     * bbase_expect_time for alarms, or the factories throw.
     */
    public static final String MESSAGE_DATA_MARK_KEY = "bbase_mark";
    public static final String MESSAGE_DATA_MARK_POLLING = "polling_msg";
    public static final String MESSAGE_DATA_MARK_EXPECT_TIME = "bbase_expect_time";
    public static final String MESSAGE_DATA_MARK_ALARM = "alarm_msg";
    public static final String MESSAGE_DATA_MARK_P2P = "p2p_msg";
    public static final String MESSAGE_DATA_MARK_TOPIC = "topic_msg";
    public static final String MESSAGE_DATA_MARK_TITLE = "bb_title";
    public static final String MESSAGE_DATA_MARK_BODY = "bb_body";
    @SerializedName("firebase_id")
    protected String firebaseId;
    protected String title;
    protected String body;
    /**
     * Holds the data map as JSON text. getData parses a new map on each call, so edits to that map
     * are lost unless passed back through setData.
     */
    protected String data;

    protected Message(String firebaseId, String title, String body, ArrayMap<String, String> data) {
        this.firebaseId = firebaseId;
        this.title = title;
        this.body = body;
        setData(data);
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ArrayMap<String, String> getData() {
        java.lang.reflect.Type type = new TypeToken<ArrayMap<String, String>>() {
        }.getType();

        return JsonTools.gson.fromJson(data, type);
    }

    public void setData(ArrayMap<String, String> data) {
        this.data = JsonTools.gson.toJson(data);
    }
    /**
     * Create a AlarmMessage by the time that the Message is expected to be received.
     *
     * @param title      the title of Message
     * @param body       body of Message
     * @param expectTime expected to receive the Message at absolute time, epoch is required, in other words, the return of {@link System#currentTimeMillis()}
     * @return a Message which expectTime is mark and will delivery at the expect time.
     */
    public static AlarmMessage createAlarmMessageByExpectTime(String title, String body, long expectTime) {
        ArrayMap<String, String> data = new ArrayMap<>();
        return createAlarmMessageByExpectTime(title, body, data, expectTime);
    }
    public static AlarmMessage createAlarmMessageByExpectTime(String title, String body, ArrayMap<String, String> data, long expectTime) {
        return createAlarmMessageByExpectTime(title, body, data, expectTime, Type.Data);
    }

    /**
     * A null map is replaced by an empty one, and a map that already uses a reserved key makes
     * this throw IllegalArgumentException. A non-null map passed in is changed in place by the
     * puts below.
     */
    public static AlarmMessage createAlarmMessageByExpectTime(String title, String body, ArrayMap<String, String> data, long expectTime, Type type) {
        // Whole seconds from now to expectTime, truncated toward zero. For example, a time 90500
        // ms ahead gives 90, and a past time gives a negative delay.
        long delaySecond = (long) ((expectTime - System.currentTimeMillis()) / 1000.0f);
        if(data == null) data = new ArrayMap<>();
        if(data.containsKey(MESSAGE_DATA_MARK_KEY)) {
            throw new IllegalArgumentException("the key 'bbase_mark' of data has been occupied");
        }
        if(data.containsKey(MESSAGE_DATA_MARK_EXPECT_TIME)) {
            throw new IllegalArgumentException("the key 'bbase_mark' of data has been occupied");
        }
        data.put(MESSAGE_DATA_MARK_KEY, MESSAGE_DATA_MARK_ALARM);
        data.put(MESSAGE_DATA_MARK_EXPECT_TIME, String.valueOf(expectTime));

        // For Data, title and body move into the data map under bb_title and bb_body and the
        // top-level fields stay empty; Notification keeps them at the top level. Any other enum
        // value takes the Data branch through default.
        switch (type) {
            default:
            case Data:
                data.put(MESSAGE_DATA_MARK_TITLE, title);
                data.put(MESSAGE_DATA_MARK_BODY, body);
                return new AlarmMessage("", "", data, delaySecond);
            case Notification:
                return new AlarmMessage(title, body, data, delaySecond);
        }
    }

    /**
     * Carries no title, body or caller data, only the polling mark and the expected time, which is
     * the shape hasPollingTask matches.
     */
    public static AlarmMessage createAlarmMessageForPolling(long expectTime) {
        long delaySecond = (long) ((expectTime - System.currentTimeMillis()) / 1000.0f);
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put(MESSAGE_DATA_MARK_KEY, MESSAGE_DATA_MARK_POLLING);
        data.put(MESSAGE_DATA_MARK_EXPECT_TIME, String.valueOf(expectTime));
        return new AlarmMessage("", "", data, delaySecond);
    }

    public static PushMessage createPushMessage(String receiverId, String title, String body) {
        return createPushMessage(receiverId, title, body, null);
    }

    public static PushMessage createPushMessage(String receiverId, String title, String body, ArrayMap<String, String> data) {
        return createPushMessage(receiverId, title, body, data, Type.Data);
    }

    /**
     * Works like the alarm factory but marks the message as p2p, with no delay and no
     * expected-time key; only bbase_mark is checked for collisions.
     */
    public static PushMessage createPushMessage(String receiverId, String title, String body, ArrayMap<String, String> data, Type type) {
        if(data == null) data = new ArrayMap<>();
        if(data.containsKey(MESSAGE_DATA_MARK_KEY)) {
            throw new IllegalArgumentException("the key 'bbase_mark' of data has been occupied");
        }
        data.put(MESSAGE_DATA_MARK_KEY, MESSAGE_DATA_MARK_P2P);

        switch (type) {
            default:
            case Data:
                data.put(MESSAGE_DATA_MARK_TITLE, title);
                data.put(MESSAGE_DATA_MARK_BODY, body);
                return new PushMessage(receiverId, "", "", data);
            case Notification:
                return new PushMessage(receiverId, title, body, data);
        }
    }


    public enum Type {
        Notification,
        Data
    }

}
