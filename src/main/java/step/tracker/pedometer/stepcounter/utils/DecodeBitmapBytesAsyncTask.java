/*
 * Encodes a bitmap as PNG then Base64 on AsyncTask's background thread and hands the string to a
 * callback on the main thread. The activity is held only weakly, and both the encoding and the
 * delivery are skipped once it is gone or finishing.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.ref.WeakReference;

import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;

public class DecodeBitmapBytesAsyncTask extends AsyncTask {
    private STCallback.Callback1<String> callback;
    private Bitmap bitmap;
    private WeakReference<Activity> activityRef;

    public DecodeBitmapBytesAsyncTask(Bitmap bitmap,
                                      WeakReference<Activity> activityRef,
                                      STCallback.Callback1<String> callback) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.activityRef = activityRef;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return encodeBitmapToBase64();
    }

    protected String encodeBitmapToBase64(String... param) {
        byte[] bytes = BitmapUtils.bitmapToPngBytes(bitmap);
        String encrypt = null;
        if (bytes != null && bytes.length > 0) {
            // Base64 work is skipped for a finishing activity, leaving null, which deliverResult
            // never passes on.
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
        // The callback runs only for a live, non-finishing activity and a non-null string; the
        // reference is cleared on both paths.
        if (activityRef.get() != null && !activityRef.get().isFinishing()
                && base64 != null) {
            activityRef.clear();
            callback.call(base64);
        } else {
            activityRef.clear();
        }
    }
}
