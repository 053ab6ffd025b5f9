/*
 * Collects usage events from any thread into a shared pending list and sends them from one
 * background handler thread, so uploads never overlap. initialize must run first, because record
 * drops events silently until it has. Each record stamps and queues an event, then posts an
 * upload. Each upload drains everything pending, so a later posted upload may find nothing to send
 * and return. A failed upload puts its events back at the head of the list, where the next upload
 * picks them up again.
 */
package com.daltedex.veeu.usage;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps usage events and posts them in batches: the batch is gzipped and AES-encrypted with a
 * fresh key, and that key is RSA-encrypted with the server's public key (EncodeUtil).
 */
public class UsageRecorder {
    static AbsUsageAssist sAssist;
    private static TimeCalibration sCalibration;
    private static Handler sHandler;
    /**
     * Shared between callers of record and the upload thread; every access locks on the list
     * itself.
     */
    private static final List<JSONObject> sPending = new ArrayList<>();
    private static final String UPLOAD_TYPE = "usage";
    private static final String TIME_DIFFERENT = "correcttime";

    public static synchronized void initialize(AbsUsageAssist assist) {
        // Later calls keep the first assist, thread and receiver.
        if (sAssist != null) {
            return;
        }
        sAssist = assist;
        sCalibration = new TimeCalibration(assist);
        HandlerThread thread = new HandlerThread("usage_upload");
        thread.start();
        sHandler = new Handler(thread.getLooper());
        assist.getContext().registerReceiver(new InternetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isInitialized() {
        return sAssist != null;
    }

    public static boolean isDebugMode() {
        return sAssist != null && sAssist.isDebugMode();
    }

    static TimeCalibration getCalibration() {
        return sCalibration;
    }

    public static void record(String type, String path, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("value", value);
        } catch (JSONException e) {
            return;
        }
        record(type, json);
    }

    /** Stamps the event with server-corrected time and queues it; one upload at a time takes what is queued. */
    public static void record(String type, JSONObject json) {
        if (sAssist == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            // Adds the value Settings keeps under TIME_DIFFERENT to the local clock, so an offset
            // of 2000 moves the stamp 2 s later.
            event.put("time", System.currentTimeMillis() + Settings.getInst().getCorrectTime(TIME_DIFFERENT));
            event.put("data", json);
        } catch (JSONException e) {
            return;
        }
        synchronized (sPending) {
            sPending.add(event);
        }
        sHandler.post(UsageRecorder::upload);
    }

    private static void upload() {
        JSONArray batch = new JSONArray();
        List<JSONObject> taken;
        synchronized (sPending) {
            // Copies and clears under the lock so record can keep queueing while the network call
            // runs unlocked.
            taken = new ArrayList<>(sPending);
            sPending.clear();
        }
        if (taken.isEmpty()) {
            return;
        }
        for (JSONObject e : taken) {
            batch.put(e);
        }
        boolean ok = false;
        try {
            byte[] key = EncodeUtil.generateKey();
            JSONObject body = new JSONObject();
            body.put("key", EncodeUtil.encryptRSA(key, sAssist.getPublicKey()));
            body.put("data", EncodeUtil.encryptAES(batch.toString(), key));
            HttpURLConnection conn = (HttpURLConnection) new URL(sAssist.getUploadUrl()).openConnection();
            conn.setConnectTimeout(sAssist.getUrlConnectTimeout());
            conn.setReadTimeout(sAssist.getUrlReadTimeout());
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any 2xx status counts as success, since 204 / 100 == 2; a 404 gives 4 and fails.
            ok = conn.getResponseCode() / 100 == 2;
            conn.disconnect();
        } catch (Exception e) {
            ok = false;
        }
        if (ok) {
            Settings.getInst().setLastSuccess(UPLOAD_TYPE, System.currentTimeMillis());
        } else {
            synchronized (sPending) {
                // Index 0 puts the failed batch ahead of events recorded during the attempt,
                // keeping their time order for the next try.
                sPending.addAll(0, taken);
            }
        }
    }
}
