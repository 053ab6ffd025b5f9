/*
 * Queues gesture records onto one background "anti-cheat" handler thread, serializes each record
 * into its own file in an app-private directory, and every 30 seconds posts a check that reads the
 * cached files back in size-limited batches and POSTs them as JSON. Saves and upload checks are
 * both messages on that single looper, so file writes, batch reads and network calls never
 * overlap. Successful uploads are counted per day in shared preferences. Once that count reaches
 * its cap, new records are no longer cached, and uploads continue only within the in-memory
 * attempt allowance or on Wi-Fi. Cached files are deleted only after the server answers with
 * error_code 0, so a failed batch is picked up again on a later tick.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.NetworkUtils;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eldedor.android.resource.ui.core.CoreHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class AntiCheatProcessor {

    private static final String JSON_MEDIA_TYPE = "application/json";
    private static final int MSG_UPLOAD_CHECK = 1;
    private static final int MSG_SAVE_DATA = 2;
    /**
     * 30,000 ms, used as both the initial delay and the period, so the first check runs 30 s after
     * construction.
     */
    private static final long UPLOAD_INTERVAL_MS = 30*1000;
    private static final String ANTICHEAT_DIR_NAME = "anticheat";
    /**
     * While uploadCount is below this, canUpload allows uploads even after the daily cap is
     * reached.
     */
    private static final int FREE_UPLOAD_ATTEMPTS = 6;
    /**
     * A batch closes when adding one more file would give more than 100 files or more than
     * 1,048,576 bytes (1 MiB) of on-disk size.
     */
    private static final int MAX_FILES_PER_BATCH = 100;
    private static final int MAX_BATCH_BYTES = 1048576;
    /**
     * Compared with the persisted count of successful uploads for the current day.
     */
    private static final int MAX_DAILY_UPLOADS = 40;
    private static final String UPLOAD_PATH = "/anticheat";

    private Timer timer;
    /**
     * Incremented for each request whose execute() returns, whether the server accepted it or not;
     * only resetUploadCount sets it back to zero.
     */
    private int uploadCount = 0;

    /**
     * Runs on workThread's looper, so every cache write, batch read and blocking HTTP call happens
     * off the caller's thread, one message at a time.
     */
    class WorkingHandler extends Handler {

        WorkingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SAVE_DATA:
                        writeToCache((UploadInfo) msg.obj);
                        break;

                    case MSG_UPLOAD_CHECK:
                        if (canUpload()) {
                            prepareUpload();
                        }
                        // The shaking state is cleared after every check, whether or not an upload
                        // ran.
                        AntiCheatHelper.getInstance().resetShaking();
                        break;
                }
            } catch (Exception e) {
                // Swallowing the exception keeps one bad message from ending the handler thread
                // and with it all later saves and checks.
                e.printStackTrace();
            }
        }
    }

    private HandlerThread workThread = new HandlerThread("anti-cheat");
    private WorkingHandler workingHandler;
    private Gson gson;

    /**
     * The thread must be started before getLooper() can supply a looper for the handler, and the
     * timer starts last because its task posts to workingHandler.
     */
    AntiCheatProcessor() {
        workThread.start();
        workingHandler = new WorkingHandler(workThread.getLooper());
        gson = new GsonBuilder().disableHtmlEscaping().create();
        startTimer();
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    workingHandler.sendEmptyMessage(MSG_UPLOAD_CHECK);
                }
            }, UPLOAD_INTERVAL_MS, UPLOAD_INTERVAL_MS);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Quitting the looper discards any messages still queued, including saves that have not been
     * written yet.
     */
    public void stop() {
        workThread.quit();
    }

    public void saveInfo(UploadInfo info) {
        // A record is queued only if it has a non-empty mes list whose first entry is non-null;
        // anything else is dropped without notice.
        if (info != null && info.mes != null && !info.mes.isEmpty() && info.mes.get(0) != null) {
            Message msg = workingHandler.obtainMessage(MSG_SAVE_DATA, info);
            workingHandler.sendMessage(msg);
            if (bbase.isDebug()) {
                Log.i("AntiCheatProcessor", "saveData: " + info);
            }
        }
    }

    private boolean uploadBatch(ArrayList<UploadInfo> infoList) {
        if (infoList != null && !infoList.isEmpty()) {
            // The copy is what gets sent, and the caller's list is left empty.
            ArrayList<UploadInfo> list = new ArrayList<>(infoList);
            infoList.removeAll(list);

            OkHttpClient client = HttpClient.getInstance().getOkHttpClient();

            Map<Object, Object> params = new HashMap<>();
            params.put("d", list);
            params.put("sx", String.valueOf(Utils.getScreenWidth(bbase.getApplication())));
            params.put("sy", String.valueOf(Utils.getScreenHeight(bbase.getApplication())));
            params.put("is_move", AntiCheatHelper.getInstance().isShaking() ? "1" : "0");
            params.put("ag_ip", AntiCheatHelper.getProxyAddress());
            params.put("bw", String.valueOf(AntiCheatHelper.getDownlinkBandwidth()));
            params.put("at_v", "1");
            params.put("app_v", String.valueOf(Utils.getAppVersion(bbase.getApplication())));
            // When encryption yields a non-empty string, the plaintext map is replaced by {dt:
            // ciphertext, enc: "1"}; otherwise the plaintext parameters are sent as they are.
            String encrypted = null;
            try {
                encrypted = CoreHelper.encrypt(gson.toJson(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(encrypted)) {
                params = new HashMap<>();
                params.put("dt", encrypted);
                params.put("enc", "1");
            }
            // Either map is turned into a JSON string and nested as a string value, so the body
            // looks like {"data":"{\"dt\":...}"} with the inner JSON escaped.
            HashMap<String, String> pm = new HashMap<>();
            pm.put("data", gson.toJson(params));
            String jsonStr = gson.toJson(pm);

            RequestBody body = RequestBody.create(MediaType.parse(JSON_MEDIA_TYPE), jsonStr);
            String url = "https://".concat(DavinciHelper.getHost()).concat(UPLOAD_PATH);
            Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
            final String token = bbase.getAuthToken();
            // The auth token goes out as a Cookie header only when it is non-empty.
            if (!TextUtils.isEmpty(token)) {
                String authToken = "auth_token=" + token;
                requestBuilder.addHeader("Cookie", authToken);
            }
            Request request = requestBuilder.build();

            Call call = client.newCall(request);
            try {
                // execute() is synchronous and blocks the work thread until the response arrives
                // or the call fails.
                Response response = call.execute();
                uploadCount++;
                ResponseBody responseBody = response.body();
                // Success needs HTTP 200, a body and an error_code of 0. A body without error_code
                // throws JSONException and counts as a failure.
                if (response.code() == 200 && responseBody != null) {
                    JSONObject jObj = new JSONObject(responseBody.string());
                    int errorCode = jObj.getInt("error_code");

                    if (errorCode == 0) {
                        return true;
                    } else {
                        onUploadFailed("error_code: " + errorCode);
                    }
                } else {
                    onUploadFailed("response_code: " + response.code());
                }
            } catch (IOException e) {
                onUploadFailed("IOException");
                e.printStackTrace();
            } catch (JSONException e) {
                onUploadFailed("JSONException");
                e.printStackTrace();
            } catch (Exception e) {
                onUploadFailed("Exception");
                e.printStackTrace();
            }
            // Every failure path ends here with false, so uploadFiles keeps the files for a later
            // attempt.
            return false;
        }
        return false;
    }

    private void onUploadFailed(String reason) {
        if (bbase.isDebug()) {
            Log.i("AntiCheatProcessor", "onUploadFailed: " + reason);
        }
    }

    public void resetUploadCount() {
        this.uploadCount = 0;
    }

    /**
     * Packs files greedily in listing order. For example, with 400 KB files, the third brings the
     * total to 1.2 MB, which is over 1 MiB, so the first two are uploaded and the third starts the
     * next batch. Whatever remains after the loop goes out as the final batch.
     */
    private void prepareUpload() {
        File dir = getCacheDir(bbase.getApplication());
        File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        ArrayList<File> list = new ArrayList<>();
        bbase.logDebug("AntiCheatProcessor", "prepareUpload: total " + files.length);
        for (File file : files) {
            list.add(file);
            if (exceedsBatchLimit(list)) {
                list.remove(file);
                bbase.logDebug("AntiCheatProcessor", "prepareUpload: in " + list.size());
                uploadFiles(list);
                list = new ArrayList<>();
                list.add(file);
            }
        }
        bbase.logDebug("AntiCheatProcessor", "prepareUpload: out " + list.size());
        uploadFiles(list);
    }

    private boolean exceedsBatchLimit(ArrayList<File> files) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        // Uses a strict comparison, so 100 files still fit and the 101st closes the batch.
        boolean exceedTotal = files.size() > MAX_FILES_PER_BATCH;
        boolean exceedLength = false;
        long length = 0;
        for (File f: files) {
            length += f.length();
        }
        exceedLength = length > MAX_BATCH_BYTES;
        return exceedTotal || exceedLength;
    }

    private boolean canUpload() {
        // When the daily cap is reached, uploads are still allowed while fewer than 6 requests
        // have run since the last reset, or whenever the device is on Wi-Fi.
        return !isDailyLimitReached() || uploadCount < FREE_UPLOAD_ATTEMPTS || NetworkUtils.isWifi(bbase.getApplication());
    }

    /**
     * The count belongs to the local calendar day of the last successful upload. When that day is
     * not today, the stored count is reset to 0 as a side effect.
     */
    private boolean isDailyLimitReached() {
        long lastUploadTime = SharePreUtils.getInstance().getLong("anti_cheat_last_upload_success_time", 0L);
        if (DateUtils.isToday(lastUploadTime)) {
            // This local variable reads the persisted daily success count, not the in-memory
            // uploadCount field.
            int uploadCount = SharePreUtils.getInstance().getInt("anti_cheat_upload_count_today", 0);
            bbase.logDebug("AntiCheatProcessor", "canUpload: upload_count_today " + uploadCount);
            if (uploadCount >= MAX_DAILY_UPLOADS) {
                return true;
            }
        } else {
            SharePreUtils.getInstance().putInt("anti_cheat_upload_count_today", 0);
        }
        return false;
    }

    private void writeToCache(UploadInfo info) {
        // If today has already posted too many times, don't write to the cache
        if (isDailyLimitReached()) {
            return;
        }

        // Trimming runs before each write, so the directory is checked against its size bound
        // every time a record is added.
        trimCache();

        // Write to the cache
        ObjectOutputStream oos = null;
        try {
            // Each record gets its own file, named from the current time by newCacheFile.
            oos = new ObjectOutputStream(new FileOutputStream(
                    newCacheFile(getCacheDir(bbase.getApplication()))));

            oos.writeObject(info);
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Above 5000 files, sorts by File.compareTo, which compares paths lexicographically, and
     * deletes the first 1000. While the millisecond names have the same number of digits, that
     * order is numeric, so the oldest records go first. For example, 5001 files leave 4001.
     */
    private synchronized void trimCache() {
        File dir = getCacheDir(bbase.getApplication());
        File[] files = dir.listFiles();
        int count = files.length;
        if (count > 5000){
            // If exceed 5000, delete 1000
            bbase.getUsage().recordCounterValue("/B/ANTI_CHEAT_REMOVE_SOME_CACHE_FILE", count);
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return file1.compareTo(file2);
                }
            });
            for (int i = 0; i < 1000; i++){
                try{
                    files[i].delete();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A file that fails to deserialize is left out of the payload. Because deletion covers the
     * whole list, it is still removed when the batch succeeds.
     */
    private void uploadFiles(ArrayList<File> files) {
        ArrayList<UploadInfo> infoList = new ArrayList<>();
        for (File file : files) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(file));
                infoList.add((UploadInfo) ois.readObject());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (uploadBatch(infoList)) {
            recordUploadSuccess();
            // Clear any cache which has been uploaded
            for (File file : files) {
                try{
                    file.delete();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The timestamp is written first so that isDailyLimitReached treats the incremented count as
     * today's.
     */
    private void recordUploadSuccess() {
        SharePreUtils.getInstance().putLong("anti_cheat_last_upload_success_time", System.currentTimeMillis());
        int count = SharePreUtils.getInstance().getInt("anti_cheat_upload_count_today", 0);
        count++;
        SharePreUtils.getInstance().putInt("anti_cheat_upload_count_today", count);
    }

    /**
     * Starts at the current millisecond and steps backwards (T, T-1, T-2, ...) until it finds an
     * unused name, so two records written in the same millisecond still get distinct files.
     */
    private File newCacheFile(File dir) {
        long time = System.currentTimeMillis();
        while (true) {
            File file = new File(dir, String.valueOf(time--));
            if (!file.exists()) {
                return file;
            }
        }
    }

    private File getCacheDir(Context context) {
        // Lives under the app's internal files directory and is created on first use.
        File dir = new File(context.getFilesDir(), ANTICHEAT_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
}
