/*
 * Uploads a local image as a multipart form to a server address derived from the app's channel,
 * then gives the listener a share url and an optional hashtag. uploadBitmap checks network, path
 * and token before calling sendBitmap, which builds the upload address and a default share url,
 * posts the file asynchronously with an auth cookie, and parses the JSON reply. The default url is
 * kept unless the reply carries error_code "0". Both the failure and response paths record timing,
 * size and network type to the shared collector, then call the listener directly from OkHttp's
 * callback. Static fields hold the lazily built client and the last parsed error code and hashtag.
 */
package com.daltedex.galrerix.sharekits.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.galrerix.sharekits.Constants;
import com.daltedex.galrerix.sharekits.R;
import com.daltedex.galrerix.sharekits.ShareInst;
import com.daltedex.galrerix.sharekits.daltedex.Utils;
import com.daltedex.galrerix.sharekits.pattern.UploadCallback;
import com.daltedex.galrerix.sharekits.record.IDataCollect;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To upload Bitmaps, by processing uploading and information sharing events respectively.
 */
public class UploadBitmapUtils {

    /**
     * Codes sent to the listener: 2001 goes through onError with the IOException, and 2002 to 2005
     * go through onProgress when a check fails before any request.
     */
    public static final int ERROR_GENERIC = 2000;
    public static final int ERROR_UPLOAD_FAILED = 2001;
    public static final int ERROR_NO_NETWORK = 2002;
    public static final int ERROR_EMPTY_URL = 2003;
    public static final int ERROR_EMPTY_TOKEN = 2004;
    public static final int ERROR_FILE_MISSING = 2005;

    /**
     * Prepended to the server's hashtag value, so "abc" becomes "#abc".
     */
    private static final String HASHTAG_PREFIX = "#";
    private static final String FILE_KEY = "file";
    private static final String URL_KEY = "url";
    private static final String HASHTAG_KEY = "hashtag";
    private static final String ERROR_CODE_KEY = "error_code";
    /**
     * Compared as a string against error_code; any other value, or no value, selects the default
     * share url.
     */
    private static final String SUCCESS_CODE = "0";

    /**
     * Connect, write and read timeout of the shared client; each upload call overrides only the
     * write timeout, with UPLOAD_TIMEOUT_SECONDS.
     */
    private static final int TIMEOUT_SECONDS = 60;
    private static final int UPLOAD_TIMEOUT_SECONDS = 60;
    private static final int MAX_SIZE = 100;
    private static final int MAX_RETRY = 2;
    /**
     * Static and shared across uploads, so a concurrent upload can overwrite these values.
     */
    private static String lastErrorCode = null;
    private static String lastHashtag = null;
    private static OkHttpClient uploadClient = null;

    /**
     * Upload a local image and report the share url returned by the server.
     *
     * @param bitmapPath local path of share image
     * @param listener callbacks
     */
    public static void uploadBitmap(final Context context, final String bitmapPath,
                                    final String authToken, final UploadCallback<String, String> listener) {
        // Showing a Toast needs a thread with a Looper, so this method is meant to be called from
        // such a thread, such as the main thread.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show();
            listener.onProgress(ERROR_NO_NETWORK);
            return;
        }

        // The empty path is checked before the empty token, so when both are empty only
        // ERROR_EMPTY_URL is reported.
        if (TextUtils.isEmpty(bitmapPath)) {
            listener.onProgress(ERROR_EMPTY_URL);
        } else if (TextUtils.isEmpty(authToken)) {
            listener.onProgress(ERROR_EMPTY_TOKEN);
        } else {
            sendBitmap(context, bitmapPath, authToken, listener);
        }
    }

    /**
     * The procedure of uploading bitmap and retrieve sharing url response,
     * and record the time spent in this procedure.
     *
     * @param bitmapPath Local path of share image
     * @param listener callbacks
     */
    public static void sendBitmap(final Context context,final String bitmapPath,
                                  final String authToken,final UploadCallback<String, String> listener){
        // Fetched once and captured by both callbacks below to record upload metrics.
        final IDataCollect collector = ShareInst.getInstance().getCollector();

        // A null path returns with no callback at all; uploadBitmap has already turned empty paths
        // into ERROR_EMPTY_URL.
        if (bitmapPath == null) {
            return;
        }

        final File file = new File(bitmapPath);
        if(file == null || !file.exists()){
            //error handling by callback
            listener.onProgress(ERROR_FILE_MISSING);
            return;
        }

        // homePage, the server url plus a local path, is where the file is posted; shareUrl
        // appends a campaign path formatted with the channel name and is the fallback result.
        int channelId = Utils.getChannelId(context);
        String pkg = Utils.getChannelName(context, channelId);
        String campaignPath = String.format(context.getResources().getString(R.string.campaign_default_share_img_url), pkg);
        final String homePage = Utils.getServerUrl(context, channelId) +
                context.getResources().getString(R.string.default_server_local);
        final String shareUrl = homePage + campaignPath;

        // Taken before the request is built, so the recorded time covers queueing, the upload and,
        // on a response, reading the body.
        final long startTime = System.currentTimeMillis();

        // One form part named "file" carries the image under a timestamped name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(FILE_KEY, buildFileName(), RequestBody.create(Constants.imageWebpType, file))
                .build();

        Request request = new Request.Builder()
                .url(homePage)
                .addHeader("Cookie", String.format("auth_token=%s", authToken))
                .post(requestBody)
                .build();

        // newBuilder shares the cached client's connection pool and dispatcher while overriding
        // the write timeout; enqueue returns at once, and the callbacks run later on an OkHttp
        // thread.
        getClient().newBuilder().writeTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // These are the same metric keys as on the response path, so one
                // share_upload_bitmap event covers both outcomes; file.length() is read when the
                // callback runs.
                final long totalTime = System.currentTimeMillis() - startTime;
                final Map map = new HashMap();
                map.put("upload_bitmap_time", "" + totalTime);
                map.put("upload_bitmap_size", "" + file.length());
                map.put("upload_is_wifi", "" + SKUtils.isWifi(context));
                map.put("upload_is_mobile", "" + SKUtils.isMobile(context));
                collector.recordMap("share_upload_bitmap",map);
                listener.onError(ERROR_UPLOAD_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Starts at the default, so a non-2xx status or an unparseable body still ends in
                // onSuccess with shareUrl and a null hashtag.
                String resultUrl = shareUrl;
                String hashtag = null;
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        // A malformed body only logs the exception and leaves jsonObject null,
                        // which skips all field reads.
                        jsonObject = new JSONObject(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonObject != null) {
                        // Cleared first so that a value left by an earlier upload cannot pass the
                        // success check when this body lacks error_code.
                        lastErrorCode = null;
                        try {
                            // Fields are read in the order url, error_code, hashtag. Example:
                            // {"url":"u","error_code":"0"} gives u with a null hashtag, while
                            // {"url":"u","error_code":"5","hashtag":"h"} keeps "#h", but the check
                            // below resets the url to shareUrl.
                            resultUrl = jsonObject.getString(URL_KEY);
                            lastErrorCode = jsonObject.getString(ERROR_CODE_KEY);
                            // If "url" or "error_code" is missing, this line is skipped and
                            // hashtag stays null.
                            hashtag = HASHTAG_PREFIX + jsonObject.getString(HASHTAG_KEY);
                            lastHashtag = hashtag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Fall back to the default share url unless the server reports success
                        if (lastErrorCode == null || !lastErrorCode.equals(SUCCESS_CODE)) {
                            resultUrl = shareUrl;
                        }
                    }
                }

                final long totalTime = System.currentTimeMillis() - startTime;
                final Map map = new HashMap();
                map.put("upload_bitmap_time", "" + totalTime);
                map.put("upload_bitmap_size", "" + file.length());
                map.put("upload_is_wifi", "" + SKUtils.isWifi(context));
                map.put("upload_is_mobile", "" + SKUtils.isMobile(context));
                collector.recordMap("share_upload_bitmap", map);

                // hashtag is null if this upload did not return one.
                listener.onSuccess(resultUrl, hashtag);

            }
        });
    }

    /**
     * Method to construct a filename.
     */
    private static String buildFileName() {
        // A millisecond timestamp makes the names from uploads at different moments differ.
        return String.format("7_Fit_%d.png", System.currentTimeMillis());
    }

    /**
     * Lazily builds one client with TIMEOUT_SECONDS for connect, write and read; each upload
     * derives a per-call variant from it.
     */
    private static OkHttpClient getClient() {
        if (uploadClient == null) {
            uploadClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return uploadClient;
    }

}
