/*
 * Fetches the device advertising ID on a background thread and uploads it once an activation token
 * is available. The upload is a JSON PUT to the auth info endpoint, and it happens only when the
 * ID differs from the one stored in preferences. The flow is requestFetch, then fetchAndUpload,
 * then TokenProvider.addTokenCallback, then uploadGaid, which runs checkPrecondition and postGaid.
 * Outcomes are reported as usage events. The static fields adInfo, fetching, lastUploadTime and
 * needRetry are shared between the caller and the worker thread. retryPendingUpload reads
 * lastUploadTime and needRetry to start a new fetch about an hour after a failed upload.
 */
package com.daltedex.business.func.noah.eden;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.business.utils.SharePreUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GaidUpload {

    /**
     * Preferences key for the last GAID the server accepted. checkPrecondition compares against
     * it, and it is written after an error_code of 0 or through saveUploadedGaid.
     */
    private static final String UPLOADED_GAID_INFO_KEY = "UPLOADED_GAID_INFO";
    private static final String AUTH_INFO_URL_FORMAT = "https://%s/au" + "th/info";

    /**
     * Positive codes let uploadGaid post the ID. The negative codes below mean it is skipped, and
     * they are also sent as the precondition value in events.
     */
    private static final int PRECONDITION_CHANGED = 1;
    private static final int PRECONDITION_FIRST_UPLOAD = 2;

    private static final int ERROR_EMPTY = -1;
    private static final int ERROR_UNCHANGED = -2;
    private static final int ERROR_IO = -3;

    /**
     * Last result from AdvertisingIdClient. It is written by the fetch thread and read by getGaid,
     * and stays null until a fetch returns.
     */
    private static AdvertisingIdClient.Info adInfo;
    /**
     * Guards against starting two fetch threads. It is cleared when a fetch ends early, on an
     * exception, or when uploadGaid finishes, so it stays set while a token callback is still
     * pending.
     */
    private static volatile boolean fetching;
    /**
     * Time of the last real PUT attempt. Zero means none has happened yet, and retryPendingUpload
     * then does nothing.
     */
    private static long lastUploadTime;
    /**
     * True when the last PUT returned any code other than 0.
     */
    private static boolean needRetry;

    /**
     * Returns "" when no fetch has finished, when limit ad tracking is on, or when the ID is null.
     * Callers never receive null.
     */
    public static String getGaid() {
        if(adInfo == null) {
            return "";
        }

        if(adInfo.isLimitAdTrackingEnabled()) {
            return "";
        }

        String gaid = adInfo.getId();

        if(gaid == null) {
            gaid = "";
        }

        return gaid;
    }

    /**
     * If the last upload failed, it will try to upload the GAID again roughly 1 hour after that attempt.
     */
    public static void retryPendingUpload() {
        if(!needRetry) {
            return;
        }

        if(lastUploadTime == 0) {
            return;
        }

        // Example: 3,600,001 ms elapsed is more than 3,600,000, so a new fetch starts. Exactly one
        // hour still waits for a later call.
        long l = System.currentTimeMillis() - lastUploadTime;
        if(l > 3600000) {
            bbase.logDebug("GaidUpload", "RetryForLastRequest");
            requestFetch();
        }
    }

    public synchronized static void requestFetch() {
        // The check and the set sit under the class lock, so concurrent callers start at most one
        // thread. Later callers only log.
        if(fetching) {
            bbase.logDebug("GaidUpload", "fetching gaid");
            return;
        }

        fetching = true;
        new Thread(() -> fetchAndUpload()).start();
    }

    /**
     * This method is blocking (can be slow), so it runs on its own thread.
     */
    private static void fetchAndUpload() {
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(bbase.getApplication());

            if(adInfo == null) {
                fetching = false;
                return;
            }

            if(adInfo.isLimitAdTrackingEnabled()) {
                fetching = false;
                // Now limit ad tracking is enabled, we do not upload the GAID
                reportPrecondition("", ERROR_IO);
                return;
            }

            bbase.logDebug("GaidUpload", "fetchAndUploadGaid: " + adInfo.toString());

            // The ID is captured here, then used inside the token callback, which may run later on
            // another thread.
            final String gaid = adInfo.getId();
            // An empty ID is reported but the flow continues. uploadGaid then gets ERROR_EMPTY
            // from checkPrecondition and only clears fetching.
            if(TextUtils.isEmpty(gaid)) {
                reportPrecondition("", ERROR_EMPTY);
            }

            // Wait until the activation token is available before uploading
            TokenProvider.addTokenCallback(() -> uploadGaid(gaid));
        } catch (Exception e) {
            // Clearing the flag lets a later requestFetch try again after a failed lookup.
            fetching = false;
            e.printStackTrace();
        }
    }

    private static void uploadGaid(String gaid) {
        int precondition = checkPrecondition(gaid);

        // ERROR_EMPTY and ERROR_UNCHANGED skip the post, leaving lastUploadTime and needRetry
        // unchanged.
        if(precondition == PRECONDITION_CHANGED || precondition == PRECONDITION_FIRST_UPLOAD) {
            int uploadResult = postGaid(gaid);

            // Reports upload result event
            reportUploadResult(uploadResult, gaid, precondition);

            lastUploadTime = System.currentTimeMillis();
            bbase.logDebug("GaidUpload", String.format(Locale.US, "UploadSuccess: %s, time: %d", uploadResult, lastUploadTime));
            // Example: a network failure returns -3, so needRetry becomes true and
            // retryPendingUpload fetches again an hour later.
            needRetry = uploadResult != 0;
        }

        fetching = false;
    }

    private static int checkPrecondition(String gaid) {
        if(TextUtils.isEmpty(gaid)) {
            bbase.logDebug("GaidUpload", "Empty GAID!");
            return ERROR_EMPTY;
        }

        // Example: stored "abc" and a current ID of "abc" give ERROR_UNCHANGED. A current ID of
        // "xyz" gives PRECONDITION_CHANGED, and nothing stored gives PRECONDITION_FIRST_UPLOAD.
        String uploadedGaidInfo = SharePreUtils.getInstance().getString(UPLOADED_GAID_INFO_KEY, null);
        if(TextUtils.isEmpty(uploadedGaidInfo)) {
            return PRECONDITION_FIRST_UPLOAD;
        }

        if(gaid.equals(uploadedGaidInfo)) {
            bbase.logDebug("GaidUpload", "GAID has not changed since the last upload");
            return ERROR_UNCHANGED;
        }

        return PRECONDITION_CHANGED;
    }


    /**
     * Returns the server error_code (0 is success, -2 if the field is missing), -1 for no body,
     * ERROR_IO on network failure, or -4 for an unparsable reply.
     */
    private static int postGaid(String gaid) {
        String url = String.format(Locale.US, AUTH_INFO_URL_FORMAT, DavinciHelper.getHost());

        Map<String, String> data = new HashMap<>();
        data.put("gaid", gaid);

        // The body is {"gaid":"<id>"}, sent with PUT and the auth token as a cookie.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonTools.gson.toJson(data));
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", "auth_token=" + bbase.getAuthToken())
                .put(body)
                .build();

        final Call call;
        call = HttpClient.getInstance().getOkHttpClient().newCall(request);

        try {
            // Synchronous call, so it blocks the token callback thread until the server answers.
            Response response = call.execute();
            ResponseBody responseBody = response.body();
            if(responseBody != null) {
                String content = responseBody.string();

                JSONObject jsonObject = new JSONObject(content);
                int errorCode = jsonObject.optInt("error_code", -2);

                if(errorCode == 0) {
                    bbase.logDebug("GaidUpload", "GAID info upload successfully");
                    // The ID is stored only on success, so a failed upload is attempted again on
                    // the next fetch rather than being treated as unchanged.
                    SharePreUtils.getInstance().putString(UPLOADED_GAID_INFO_KEY, gaid);
                }
                return errorCode;
            }
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_IO;
        } catch (JSONException e) {
            e.printStackTrace();
            return -4;
        }
    }

    /**
     * Lets other code in this package mark an ID as uploaded without a request, which makes the
     * next checkPrecondition return ERROR_UNCHANGED for it.
     */
    static void saveUploadedGaid(String gaid) {
        SharePreUtils.getInstance().putString(UPLOADED_GAID_INFO_KEY, gaid);
    }

    private static void reportUploadResult(int uploadResult, String gaid, int precondition) {
        Map<String, Object> data = new HashMap<>();
        data.put("gaid", gaid);
        data.put("result", uploadResult);
        // uploadGaid updates needRetry only after this call, so this value says whether the
        // previous upload had failed.
        data.put("retry", needRetry);
        data.put("precondition", precondition);

        sendEvent("/B/GAID_UPLOAD_REQUEST", data);
    }

    private static void reportPrecondition(String gaid, int precondition) {
        Map<String, Object> data = new HashMap<>();
        data.put("gaid", gaid);
        data.put("precondition", precondition);

        sendEvent("/B/GAID_UPLOAD_PRECONDITION", data);
    }

    private static void sendEvent(String event, Map<String, Object> data) {
        // Initialize is called before every event.
        bbase.getUsage().initialize();
        bbase.getUsage().recordEventWithParams(event, data);
    }
}
