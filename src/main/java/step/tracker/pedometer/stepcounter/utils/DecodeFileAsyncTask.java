/*
 * Reads a file and Base64-encodes its bytes on AsyncTask's background thread, then passes the
 * result to a callback on the main thread while the weakly held activity is still alive and not
 * finishing.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.ref.WeakReference;

import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;

public class DecodeFileAsyncTask extends AsyncTask {
    private String filePath;
    private STCallback.Callback1<String> callback;
    private WeakReference<Activity> activityRef;

    public DecodeFileAsyncTask(String filePath,
                               WeakReference<Activity> activityRef,
                               STCallback.Callback1<String> callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return encodeFileToBase64();
    }

    protected String encodeFileToBase64(String... param) {
        // readBytes gives null for a missing file, leaving the result null.
        byte[] bytes = FileUtils.readBytes(filePath);
        String encrypt = null;
        if (bytes != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                encrypt = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        }
        return encrypt;
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String) o);
    }

    protected void deliverResult(String base64) {
        // Unlike the bitmap task, null is passed on here, so the callback sees null for a missing
        // file or for an activity that was finishing during encoding.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.clear();
            callback.call(base64);
        } else {
            activityRef.clear();
        }
    }
}
