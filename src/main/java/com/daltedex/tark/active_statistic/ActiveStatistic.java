/*
 * Each report builds a form-encoded body from the ActiveInfo on a new thread, posts it to the
 * server base URL plus the path, and maps the status code to one listener callback. The URL is
 * resolved on the caller's thread; everything else, including the callbacks, runs on the thread
 * named ActiveStatistic.
 */
package com.daltedex.tark.active_statistic;

import com.daltedex.tark.serverlocating.ServerLocator;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the user as active (daily and rDAU) to the app server, on a background thread.
 */
public class ActiveStatistic {
    static final String PATH_ACTIVE = "/statistic/active";
    static final String PATH_RDAU = "/statistic/rdau";

    public static void recordActive(ActiveInfo info, IActiveListener listener) {
        post(PATH_ACTIVE, info, listener);
    }

    public static void recordRdau(ActiveInfo info, IActiveListener listener) {
        post(PATH_RDAU, info, listener);
    }

    private static void post(final String path, final ActiveInfo info, final IActiveListener listener) {
        final String url = ServerLocator.getBaseUrl(false) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Insertion order fixes the field order in the body: a, b, c, d, e, f, h, i,
                    // token.
                    Map<String, String> fields = new LinkedHashMap<>();
                    fields.put("a", info.a());
                    fields.put("b", info.b());
                    fields.put("c", info.c());
                    fields.put("d", info.d());
                    fields.put("e", info.e());
                    fields.put("f", info.f());
                    fields.put("h", info.h());
                    fields.put("i", info.i());
                    fields.put("token", info.getToken());
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        // A null value drops the field entirely. Values are UTF-8 URL-encoded,
                        // while keys are fixed letters and go as is. Example: with a() returning
                        // "1 2", b() returning null and the others set, the body starts a=1+2&c=.
                        if (field.getValue() == null) {
                            continue;
                        }
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // try-with-resources closes the request stream before getResponseCode reads
                    // the answer.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    // Only 200 counts as success: 204 reaches onFailed("204"), and 401 reaches
                    // onTokenInvalid.
                    if (code == HttpURLConnection.HTTP_OK) {
                        listener.onSuccess();
                    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        listener.onTokenInvalid();
                    } else {
                        listener.onFailed(String.valueOf(code));
                    }
                } catch (Exception e) {
                    // Any exception, from building the body to reading the code, is reported by
                    // its simple class name, such as IOException.
                    listener.onFailed(e.getClass().getSimpleName());
                }
            }
        }, "ActiveStatistic").start();
    }
}
