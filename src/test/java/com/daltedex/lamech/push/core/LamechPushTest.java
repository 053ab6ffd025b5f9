/*
 * Tests the LamechPush flow under Robolectric. Events are pulled from a server, filtered by target
 * package, version and validity window, and handed to a registered data handler. Show, receive,
 * pending and token records are then uploaded. One server is started for the class, and
 * Region.setHostOverride sends every request to it. setUpLamech() installs the context, an
 * in-memory preference store and a platform with a fixed channel, region, token and config. Event
 * payloads are protobuf bytes written by hand with field() and then Base64-encoded into lenient
 * JSON. The methods run in name order and share the one server and the Lamech singletons.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.platform.DefaultPlatform;
import com.daltedex.lamech.common.platform.impl.DummyPreference;
import com.daltedex.lamech.push.Channel;
import com.daltedex.lamech.push.DataType;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.model.LamechTarget;
import com.daltedex.lamech.push.model.LamechValidity;
import com.daltedex.lamech.push.schema.ATData;
import com.daltedex.lamech.push.upload.PendingUsagePlan;
import com.daltedex.lamech.push.upload.PushStage;
import com.daltedex.lamech.push.upload.PushStatusUsageRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.PushEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LamechPushTest {
    /**
     * Writes the validity window bounds to the second in the default time zone, so now-60 s to
     * now+1 h becomes two whole-second strings.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // Must run before any test, so that every Lamech request resolves to the server's base
        // URL.
        Region.setHostOverride(server.baseUrl());
    }

    /**
     * Each test calls this first so that the Lamech singleton holds a context, preference and
     * platform before LamechPush or the event manager is used.
     */
    private static Context setUpLamech() {
        final Context context = RuntimeEnvironment.getApplication();
        Lamech.getInstance().setSdk(() -> context);
        Lamech.getInstance().setPreference(new DummyPreference());
        Lamech.getInstance().setPlatform(new DefaultPlatform() {
            @Override public String getChannel() { return "test"; }
            @Override public Region getRegion() { return Region.TEST; }
            @Override public String getToken() { return "token-1"; }
            // Only these two keys are overridden; every other config key falls back to the
            // caller's default.
            @Override public String mapValue(String key, String defaultValue) {
                // uploads at once, no periodic job
                return "lamech_data_point_delay".equals(key) ? "0" : "lamech_enable_job".equals(key) ? "false" : defaultValue;
            }
        });
        return context;
    }

    /** Protobuf wire format, written by hand: a length-delimited field. */
    private static void field(ByteArrayOutputStream out, int number, byte[] value) {
        // Tag byte is field number shifted left three bits, ORed with wire type 2: field 1 gives
        // 0x0A, field 2 gives 0x12.
        out.write(number << 3 | 2);
        // The length is written as one byte, so values must be under 128 bytes to encode
        // correctly.
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /**
     * Builds the outer message with field 1 holding a nested notification: title in field 1, body
     * "body" in field 2. For "Walk more" the notification is 11 + 6 = 17 bytes, and the outer
     * message is 0x0A, 0x11 and those 17, 19 bytes in all.
     */
    private static byte[] notification(String title) {
        ByteArrayOutputStream notification = new ByteArrayOutputStream();
        field(notification, 1, title.getBytes(StandardCharsets.UTF_8));
        field(notification, 2, "body".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        field(message, 1, notification.toByteArray());
        return message.toByteArray();
    }

    private static JsonObject event(String pushId, String packageName, long from, long to) {
        // Gson's JsonParser reads leniently, so the unquoted keys and single quotes here parse;
        // prom_times 1 lets the event be shown once.
        String json = "{push_id:'" + pushId + "', version:1, type:'recommend_android_push_schema_v1', data:'"
                + Base64.encodeToString(notification("Walk more"), Base64.NO_WRAP) + "',"
                + "trigger:{prom_times:1, validity:{simple:[{from:'" + FORMAT.format(new Date(from)) + "', to:'"
                + FORMAT.format(new Date(to)) + "'}]}}, target:{package_name:{included:['" + packageName + "']}}}";
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /**
     * Waits up to 300 rounds of 100 ms, about 30 s, idling the main looper each round so posted
     * work runs; returns false on timeout, and callers assert true.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void pulledEventForThisAppIsHandedOverOnceAndItsShowStatusUploaded() throws Exception {
        Context context = setUpLamech();
        long now = System.currentTimeMillis();
        // a status upload an earlier run left pending, now due: sent once the module starts
        PushStatusUsageRequest pending = new PushStatusUsageRequest(PushStage.ED, "success", null,
                new PushAnalyzeInfo(new Gson().fromJson("{push_id:'p-pending'}", LamechEvent.class)));
        context.getSharedPreferences("lamech_pending_data_point", Context.MODE_PRIVATE).edit()
                .putString(pending.toSimpleKey(), new Gson().toJson(new PendingUsagePlan(now - 1000, pending))).commit();
        // This list is what the server serves as messages, so adding to it publishes events.
        List<JsonObject> published = PushEndpoints.list(server, PushEndpoints.MESSAGES);
        // Both events are inside their windows; only p-mine targets this app's package.
        published.add(event("p-other", "other.app", now - 60_000, now + 3_600_000));
        published.add(event("p-mine", context.getPackageName(), now - 60_000, now + 3_600_000));

        final AtomicReference<PushAnalyzeInfo> shown = new AtomicReference<>();
        final AtomicReference<Object> shownData = new AtomicReference<>();
        // The handler stores what it got and reports a successful show, which is what yields the
        // "ed" status upload waited for below.
        LamechPush.registerDataHandler(new DataType[]{DataType.RECOMMEND_ANDROID_PUSH_SCHEMA_V1}, (info, data) -> {
            shownData.set(data);
            shown.set(info);
            LamechPush.reportShowStatus(EdStatus.SUCCESS, null, info);
        });
        LamechPush.start();

        List<JsonObject> statuses = PushEndpoints.list(server, PushEndpoints.STATUSES);
        assertTrue(waitFor(() -> statuses.stream().anyMatch(s -> "ed".equals(s.get("stage").getAsString()))));
        assertEquals("p-mine", shown.get().getPushId());
        // The handler receives the decoded protobuf object, not the Base64 string.
        assertEquals("Walk more", ((ATData.RecommendAndroidPushSchemaV1) shownData.get()).getNotification().getTitle());
        JsonObject ed = statuses.stream().filter(s -> "ed".equals(s.get("stage").getAsString())).findFirst().get();
        assertEquals("p-mine", ed.get("push_id").getAsString());
        assertEquals("success", ed.get("status").getAsString());
        // received statuses were uploaded for both, and the one shown is not shown again (prom_times 1)
        assertTrue(statuses.stream().anyMatch(s -> "rec".equals(s.get("stage").getAsString())
                && "p-other".equals(s.get("push_id").getAsString())));
        // After clearing, 3.5 s of waiting and a looper idle must not call the handler again.
        shown.set(null);
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown.get());
        assertTrue(LamechEventManager.getInstance().collectPresentableEvents().isEmpty());
        assertTrue(waitFor(() -> statuses.stream().anyMatch(s -> "p-pending".equals(s.get("push_id").getAsString()))));
        // Once sent, the pending entry is removed, leaving the preference file empty.
        assertTrue(waitFor(() -> context.getSharedPreferences("lamech_pending_data_point", Context.MODE_PRIVATE).getAll().isEmpty()));

        LamechPush.updateToken(Channel.FCM, "fcm-1", null, LamechPush.Trigger.CREATE);
        List<JsonObject> tokens = PushEndpoints.list(server, PushEndpoints.TOKENS);
        // The token upload carries the FCM token, the channel in lower case and the platform token
        // "token-1".
        assertTrue(waitFor(() -> tokens.stream().anyMatch(t -> "fcm-1".equals(t.get("push_token").getAsString())
                && "fcm".equals(t.get("channel").getAsString()) && "token-1".equals(t.get("token").getAsString()))));
    }

    @Test
    public void targetsAndValidityWindowsDecideWhichEventsAreShown() {
        Context context = setUpLamech();
        LamechEventManager manager = LamechEventManager.getInstance();
        Gson gson = new Gson();
        long now = System.currentTimeMillis();

        LamechEvent mine = gson.fromJson(event("a", context.getPackageName(), now - 1000, now + 60_000), LamechEvent.class);
        LamechEvent other = gson.fromJson(event("b", "other.app", now - 1000, now + 60_000), LamechEvent.class);
        // Only the event naming this app's package matches; the one for other.app does not.
        assertTrue(manager.matchesTarget(mine.getTarget()));
        assertFalse(manager.matchesTarget(other.getTarget()));
        assertTrue(manager.matchesTarget(gson.fromJson("{app_version:{min_inclusive:'0'}}", LamechTarget.class)));
        // Taken together, these version checks need the client version to be at least 1.0 and at
        // most 1.0.0.2.
        assertFalse(manager.matchesTarget(gson.fromJson("{client_version:{min_exclusive:'1.0.0.2'}}", LamechTarget.class)));
        assertTrue(manager.matchesTarget(gson.fromJson("{client_version:{max_inclusive:'1.0.0.2', min_inclusive:'1.0'}}", LamechTarget.class)));

        assertTrue(manager.isWithinPresentTime(mine.getTrigger().getValidity()));
        LamechEvent past = gson.fromJson(event("c", context.getPackageName(), now - 120_000, now - 60_000), LamechEvent.class);
        // A window that ended a minute ago is outside the present time, and its event counts as
        // expired.
        assertFalse(manager.isWithinPresentTime(past.getTrigger().getValidity()));
        assertTrue(manager.isExpired(past));
        assertFalse(manager.isExpired(mine));

        // a daily window: today and tomorrow, from an hour ago to an hour ahead
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String daily = "{cartesian:{start_date:'" + day.format(new Date(now)) + "', end_date:'" + day.format(new Date(now + 86_400_000L))
                + "', start_time:'" + time.format(new Date(now - 3_600_000)) + "', end_time:'" + time.format(new Date(now + 3_600_000)) + "'}}";
        // When now-1 h and now+1 h fall on different days, start_time is later than end_time (at
        // 23:30 they are 22:30 and 00:30), so the check is skipped.
        boolean crossesMidnight = !day.format(new Date(now - 3_600_000)).equals(day.format(new Date(now + 3_600_000)));
        if (!crossesMidnight) {
            assertTrue(manager.isWithinPresentTime(gson.fromJson(daily, LamechValidity.class)));
        }
    }

    @Test
    public void pushDataIsDecodedFromProtobuf() throws Exception {
        ByteArrayOutputStream action = new ByteArrayOutputStream();
        // Tag 0x08 is field 1 with wire type 0, so the next byte is the varint value itself.
        action.write(1 << 3);      // action_type, varint
        action.write(2);          // WEBVIEW
        field(action, 2, "https://example.org/a".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        field(data, 1, action.toByteArray());
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        byte[] head = notification("Hi");
        message.write(head, 0, head.length);
        // 0x96 has its high bit set, so the parser takes 0x01 as the varint's second byte.
        // Skipping must use up exactly these two bytes, or field 2 would be misread.
        message.write(9 << 3);    // an unknown varint field is skipped
        message.write(0x96);
        message.write(0x01);
        field(message, 2, data.toByteArray());

        ATData.RecommendAndroidPushSchemaV1 parsed = ATData.RecommendAndroidPushSchemaV1.parseFrom(message.toByteArray());
        assertTrue(parsed.hasNotification());
        assertEquals("Hi", parsed.getNotification().getTitle());
        assertEquals("body", parsed.getNotification().getBody());
        // Fields never written read as absent.
        assertFalse(parsed.getNotification().hasIcon());
        ATData.AndroidCustomData.Action parsedAction = parsed.getData().getAction();
        assertEquals(ATData.AndroidCustomData.Action.ActionType.WEBVIEW, parsedAction.getActionType());
        assertEquals("https://example.org/a", parsedAction.getActionUrl());
        assertFalse(parsed.getData().hasExtension());

        // The first five bytes stop inside the first length-delimited field, whose length promises
        // more bytes than remain, so parsing must throw an IOException.
        byte[] truncated = java.util.Arrays.copyOf(message.toByteArray(), 5);
        try {
            ATData.RecommendAndroidPushSchemaV1.parseFrom(truncated);
            throw new AssertionError("truncated data parsed");
        } catch (java.io.IOException expected) {
        }
    }
}
