/*
 * Sends token upload requests on one background HandlerThread. submit posts each PigeonRequest as
 * a message, and the handler POSTs its JSON body to its URL in arrival order. Each request learns
 * the outcome through onResult, which is true only for HTTP 200 with a JSON error_code of 2000.
 * init must run before getInstance or submit, because getInstance returns null until then.
 */
package com.daltedex.noah.presentation.pigeon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PigeonRegistration {

    private static PigeonRegistration INSTANCE;

    private final int MSG_REGISTER = 1;

    private HandlerThread thread;

    private WorkingHandler handler;

    /**
     * Creates the one instance; later calls return early and keep the existing one.
     */
    public static void init() {
        if (INSTANCE != null)
            return;
        synchronized (PigeonRegistration.class) {
            INSTANCE = new PigeonRegistration();
        }
    }

    public static PigeonRegistration getInstance() {
        return INSTANCE;
    }

    private PigeonRegistration() {
        thread = new HandlerThread("pigeon");
        // The looper is read only after start, so the handler processes its messages on the
        // "pigeon" thread.
        thread.start();
        handler = new WorkingHandler(thread.getLooper());
    }

    public void submit(PigeonRequest request) {
        Message msg = handler.obtainMessage(MSG_REGISTER, request);
        handler.sendMessage(msg);
    }

    class WorkingHandler extends Handler {

        WorkingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Catching here keeps any exception out of the looper, so requests queued later still
            // run.
            try {
                if (msg.what == MSG_REGISTER) {
                    sendRequest((PigeonRequest) msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void sendRequest(PigeonRequest request) {
            // A request whose URL or body can't be built is dropped without calling onResult,
            // which leaves its upload state unchanged.
            if (request.buildBody() == null || request.buildUrl() == null)
                return;
            try {
                URL url = new URL(request.buildUrl());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // The read timeout is 10000 ms and the connect timeout is 15000 ms. A timeout
                // throws, and the catch below reports false.
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.connect();
                OutputStream os = con.getOutputStream();
                os.write(request.buildBody().getBytes("utf-8"));
                os.flush();
                int retCode = con.getResponseCode();
                if (PresentationSystem.DEBUG) Log.i("jdoe", "retCode: " + String.valueOf(retCode));
                // Any status other than 200 reports false without reading the body.
                if (retCode != HttpURLConnection.HTTP_OK) {
                    request.onResult(false);
                    return;
                }
                InputStream input = con.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte buffer[] = new byte[4096];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    baos.write(buffer, 0, length);
                }
                baos.flush();
                String response = baos.toString("utf-8");
                if (PresentationSystem.DEBUG) Log.i("jdoe", "response: " + response);
                JSONObject object = new JSONObject(response);
                // A missing or non-integer error_code throws JSONException, which the catch below
                // turns into false.
                int errorCode = object.getInt("error_code");
                if (errorCode == 2000) {
                    request.onResult(true);
                } else {
                    request.onResult(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                request.onResult(false);
            }
        }
    }
}
