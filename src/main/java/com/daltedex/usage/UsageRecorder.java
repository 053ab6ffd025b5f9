/*
 * Holds records in a shared pending list and uploads them. All shared state is guarded by the
 * class lock. record and initialize add or schedule work. A single daemon thread runs upload: it
 * copies the pending list under the lock, posts it outside the lock, then removes the batch or
 * schedules a retry under the lock again. At most one upload is scheduled at a time.
 */
package com.daltedex.usage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps usage records and uploads them in batches to the usage server the assist names. Records
 * made before initialize wait until it is called. The server answers an upload with a code: 0 takes
 * the batch, 1 refuses it (the batch is dropped), 3 does not know the token (the assist activates
 * and the batch is sent again later); any other answer or a failed request also sends it again
 * after the retry interval.
 */
public final class UsageRecorder {

    /**
     * Appended after host and port to form the upload URL.
     */
    static final String UPLOAD_PATH = "/usage/upload";

    static final int CODE_OK = 0;
    static final int CODE_REFUSED = 1;
    static final int CODE_UNKNOWN_TOKEN = 3;

    /**
     * Applies separately to connecting and to reading.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private static AbsUsageAssist assist;
    /**
     * Grows with every record; entries leave only after code 0 or 1.
     */
    private static final List<JSONObject> pending = new ArrayList<>();
    /**
     * One thread, so uploads never overlap; it is a daemon, so it does not keep the process alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "usage-recorder");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The upload waiting to run, or null once one has started.
     */
    private static ScheduledFuture<?> scheduledUpload;

    private UsageRecorder() {
    }

    /**
     * A later call replaces the assist. Records that are already waiting are scheduled for upload.
     */
    public static synchronized void initialize(AbsUsageAssist usageAssist) {
        // getContext is called only to check that the assist has a context.
        if (usageAssist == null || usageAssist.getContext() == null) {
            throw new IllegalArgumentException("usage assist without a context");
        }
        assist = usageAssist;
        if (!pending.isEmpty()) {
            // No replace, so an upload that is already scheduled keeps its time.
            schedule(assist.getUploadDelay(), false);
        }
    }

    public static synchronized boolean isInitialized() {
        return assist != null;
    }

    /**
     * Keeps one record of the given type and key with its values.
     */
    public static void record(String type, String key, Map values) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("key", key);
            // Null values become an empty object.
            record.put("values", values == null ? new JSONObject() : new JSONObject(values));
            // Stamped when recorded, not when uploaded.
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // Turns the checked JSON error into an unchecked one for callers.
            throw new IllegalArgumentException(e);
        }
        synchronized (UsageRecorder.class) {
            pending.add(record);
            // Before initialize, records only pile up here.
            if (assist != null) {
                schedule(assist.getUploadDelay(), false);
            }
        }
    }

    /**
     * Uploads the waiting records now, or after the assist's upload delay.
     */
    public static synchronized void send(boolean immediately) {
        if (assist == null) {
            return;
        }
        // immediately runs at delay 0 and replaces a later scheduled upload; otherwise an existing
        // schedule is left alone.
        schedule(immediately ? 0L : assist.getUploadDelay(), immediately);
    }

    /**
     * An upload that is already scheduled stays, unless replace asks for a new time.
     */
    private static void schedule(long delayMillis, boolean replace) {
        // isDone is also true after a cancel or a finished run, so a new upload is then scheduled.
        if (scheduledUpload != null && !scheduledUpload.isDone()) {
            if (!replace) {
                return;
            }
            // cancel(false) lets an upload that has already started finish.
            scheduledUpload.cancel(false);
        }
        scheduledUpload = executor.schedule(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void upload() {
        AbsUsageAssist uploadAssist;
        List<JSONObject> batch;
        synchronized (UsageRecorder.class) {
            // records made while this upload runs schedule the next one
            scheduledUpload = null;
            uploadAssist = assist;
            // A copy, so records added during the post stay pending; removeAll later removes
            // exactly these record objects.
            batch = new ArrayList<>(pending);
        }
        // With nothing to send, no follow-up is scheduled; the next record schedules one.
        if (uploadAssist == null || batch.isEmpty()) {
            return;
        }
        int code;
        try {
            JSONObject body = new JSONObject();
            body.put("token", uploadAssist.getToken());
            body.put("records", new JSONArray(batch));
            // post returns -1 for a non-200 answer, and resolveCode may remap any code.
            code = uploadAssist.resolveCode(post(uploadAssist, body));
        } catch (IOException | JSONException e) {
            uploadAssist.onException("usage upload failed", e);
            // -1 falls into the retry branch below.
            code = -1;
        }
        synchronized (UsageRecorder.class) {
            if (code == CODE_OK || code == CODE_REFUSED) {
                // A refused batch is dropped just like an accepted one.
                pending.removeAll(batch);
                if (!pending.isEmpty()) {
                    schedule(uploadAssist.getUploadDelay(), false);
                }
            } else {
                // replace is true, so an upload that a record scheduled during the post is pushed
                // back to the retry interval.
                schedule(uploadAssist.getRetryInterval(), true);
            }
        }
        // Code 3 both schedules a retry and asks the host to activate, outside the lock.
        if (code == CODE_UNKNOWN_TOKEN) {
            uploadAssist.activate();
        }
        uploadAssist.onUploadFinished(code == CODE_OK);
    }

    private static int post(AbsUsageAssist uploadAssist, JSONObject body) throws IOException, JSONException {
        // Built as http, address, colon, HTTP port, then UPLOAD_PATH.
        URL url = new URL("http://" + uploadAssist.getServerAddress() + ":" + uploadAssist.getHttpPort() + UPLOAD_PATH);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // The body is not read for a non-200 status.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A body that is not JSON or has no "code" throws JSONException, which upload treats
            // as a failure.
            return new JSONObject(new String(bytes.toByteArray(), "UTF-8")).getInt("code");
        } finally {
            // Runs on every path, including exceptions.
            conn.disconnect();
        }
    }
}
