/*
 * OkHttp interceptor that adds a time_zone header to each outgoing request and, for URLs the
 * filter accepts, records how the call went. intercept notes the start times and forwards the
 * rewritten request down the chain. It then builds an NpValueSchema from the original request, the
 * response or its absence, the filter's parsed server result and the current network type, and
 * hands it to the usage recorder. Exceptions raised while recording are caught and printed, so
 * they do not replace the response or IOException the caller gets.
 */
package com.lannera.tool.netperform;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lannera.tool.netperform.bean.NpServerResult;
import com.lannera.tool.netperform.bean.PerformConnection;
import com.lannera.tool.netperform.callback.NpUsageRecorder;
import com.lannera.tool.netperform.filter.NpDefaultHttpFilterImpl;
import com.lannera.tool.netperform.filter.NpHttpFilter;
import com.lannera.tool.netperform.util.NpNetworkType;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求性能检查
 */
public class NpHttpPerformanceInterceptor implements Interceptor {
    private static final String TAG = NpConst.PREFIX + NpHttpPerformanceInterceptor.class.getSimpleName();

    private Context context;
    private NpHttpFilter filter;

    private NpUsageRecorder usageRecorder;

    NpHttpPerformanceInterceptor(Context context, @Nullable NpHttpFilter filter, @NonNull NpUsageRecorder usageRecorder) {
        // Keeping the application context avoids holding an Activity; the passed context must be
        // non-null.
        this.context = context.getApplicationContext();
        this.usageRecorder = usageRecorder;
        // A null filter is replaced with the default implementation, so intercept can call filter
        // without a null check.
        this.filter = filter != null ? filter : new NpDefaultHttpFilterImpl();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // elapsedRealtime is monotonic and is used for the duration, while currentTimeMillis gives
        // the wall-clock start time stored in the record.
        final long startTimeElapsedMs = SystemClock.elapsedRealtime();
        final long startTimeMs = System.currentTimeMillis();

        // The filter checks the original URL, and the header is added whether or not the call is
        // tracked.
        boolean needTrackRecord = filter.accepts(request.url());
        Request newRequest = new RequestProcessor()
                .addTimeZone(request);

        try {
            Response response = chain.proceed(newRequest);
            if (needTrackRecord) {
                // The recorded request is the original one, without the added header.
                recordSafely(request, response, startTimeElapsedMs, startTimeMs);
            }
            return response;
        } catch (IOException e) {
            if (needTrackRecord) {
                // A failed call is still recorded with a null response, and the IOException is
                // then rethrown unchanged.
                recordSafely(request, null, startTimeElapsedMs, startTimeMs);
            }
            throw e;
        }
    }

    private void recordSafely(Request request, @Nullable Response response, long startTimeElapsedMs, long startTimeMs) {
        try {
            recordPerformance(request, response, startTimeElapsedMs, startTimeMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordPerformance(Request request, @Nullable Response response, long startTimeElapsedMs, long startTimeMs) throws IOException {
        HttpUrl url = request.url();
        if (url == null) {
            return;
        }

        PerformConnection connection = new PerformConnection();
        connection.setRequest(request);
        connection.setResponse(response);

        // Duration is taken before getBodyText, so any body reading done here is not counted.
        long duration = SystemClock.elapsedRealtime() - startTimeElapsedMs;
        String bodyText = connection.getBodyText();
        int statusCode;
        if (response != null) {
            statusCode = response.code();
        } else {
            // -1 marks that no HTTP response arrived.
            statusCode = -1;
        }

        NpServerResult serverResult = filter.parseResult(url, bodyText);
        int serverCode;
        // The server's own code is used only for HTTP 200; any other status, including a failed
        // call, stores -1. Example: a 500 response gives statusCode 500 and serverCode -1,
        // although the parsed message is still kept.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            serverCode = serverResult.getErrorCode();
        } else {
            serverCode = -1;
        }

        NpValueSchema value = new NpValueSchema("default");
        value.setUrl(url.toString());
        value.setStartTime(startTimeMs);
        value.setDuration(duration);
        value.setStatusCode(statusCode);
        value.setServerCode(serverCode);

        value.setMessage(serverResult.getMsg());

        // Measured as the body text's character length; -1 when there is no body text.
        long dataLength = bodyText == null ? -1 : bodyText.length();
        value.setBytes(dataLength);

        // This is stored apart from bytes: one comes from the connection, the other from the body
        // text length.
        value.setContentLength(connection.getContentLength());

        value.setNetType(NpNetworkType.getBy(context));

        // recordUsage validates the fields and may drop the record instead of sending it.
        value.recordUsage(usageRecorder);
    }
}
