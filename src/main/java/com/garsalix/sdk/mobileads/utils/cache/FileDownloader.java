/*
 * Downloads a URL on a background AsyncTask and streams the response body into one of two disk
 * caches chosen by cache name: the splash cache or the shared default cache. downloadFile first
 * rejects empty URLs and URLs already in the named cache, reporting false. Otherwise it starts a
 * DownloadTask, whose boolean result reaches the optional listener on the main thread through
 * onPostExecute. Any other cache name is checked against neither cache, and its download is
 * written into the default one.
 */
package com.garsalix.sdk.mobileads.utils.cache;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garsalix.sdk.mobileads.splash.SplashCacheUtil;
import com.garsalix.sdk.mobileads.utils.LoggerUtils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public interface OnCompleteListener {
        void onComplete(boolean success);
    }
    
    /**
     * Null listeners are allowed, since download passes none.
     */
    private static void notifyComplete(OnCompleteListener listener, boolean success) {
        if (listener != null) {
            listener.onComplete(success);
        }
    }

    private static class DownloadTask extends AsyncTask<String, Object, Boolean> {
        private String cacheName;

        @Nullable
        private OnCompleteListener listener;

        DownloadTask(String cacheName, @Nullable OnCompleteListener listener) {
            this.cacheName = cacheName;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the first parameter is used, because downloadFile always passes exactly one
            // URL.
            String fileUrl = params[0];
            LoggerUtils.d("FileDownloader"," fileUrl " + fileUrl);
            HttpURLConnection urlConnection = null;
            BufferedInputStream in = null;
            try {
                URL url = new URL(fileUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();
                // Only 2xx responses are cached; redirects and error statuses report false.
                if (responseCode < 200 || responseCode >= 300) {
                    return false;
                }

                // files larger than 25 MB are not downloaded
                if (urlConnection.getContentLength() > 26214400) {
                    return false;
                }

                in = new BufferedInputStream(urlConnection.getInputStream());
                // Both caches key the entry by the URL itself, so later contains checks with the
                // same URL find it.
                if (cacheName.equals(SplashCacheUtil.CACHE_NAME)){
                    return SplashCacheUtil.getCacheService().put(fileUrl, in);
                }
                return DiskCacheService.getInstance().put(fileUrl, in);
            } catch (Exception e) {
                LoggerUtils.printstacktrace(e);
                return false;
            } finally {
                // Runs on every return path, including the early false results, so the stream and
                // the connection are always released.
                StreamUtils.closeQuietly(in);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            LoggerUtils.d("FileDownloader", "download file " + success );
            // onPostExecute runs on the main thread, so listeners receive the result there.
            notifyComplete(listener, success);
        }
    }

    public static void download(String fileUrl, String cacheName) {
        downloadFile(fileUrl, cacheName, null);
    }

    public static void downloadFile(String fileUrl, String cacheName, @Nullable OnCompleteListener listener) {
        if (TextUtils.isEmpty(fileUrl)) {
            notifyComplete(listener, false);
            return;
        }

        // A URL already in the target cache reports false without downloading, so a false result
        // does not always mean the file is absent.
        if (cacheName.equals("default-cache")) {
            if (DiskCacheService.getInstance().contains(fileUrl)) {
                notifyComplete(listener, false);
                return;
            }
        }

        if (cacheName.equals(SplashCacheUtil.CACHE_NAME)) {
            if (SplashCacheUtil.getCacheService().contains(fileUrl)) {
                notifyComplete(listener, false);
                return;
            }
        }

        try {
            DownloadTask downloadTask = new DownloadTask(cacheName, listener);
            // If the task cannot be started, the listener still hears false exactly once.
            AsyncTaskUtils.execute(downloadTask, new String[]{fileUrl});
        } catch (Exception e) {
            LoggerUtils.printstacktrace(e);
            notifyComplete(listener, false);
        }
    }
}
