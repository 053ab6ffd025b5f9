/*
 * Lookups in the splash disk cache. getCacheService creates the shared DiskCacheService on first
 * use. getFileCachePath returns a path only when both the cache entry and its file exist.
 * getBitmapByCache reads the bytes and decodes them off the main thread.
 */
package com.garsalix.sdk.mobileads.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garsalix.sdk.mobileads.utils.cache.DiskCacheService;

import java.io.File;

/**
 * The splash ads' own disk cache ("splash-cache"), filled by FileDownloader.
 */
public class SplashCacheUtil {
    public static final String CACHE_NAME = "splash-cache";
    private static DiskCacheService cacheService;

    public interface GetBitmapListener {
        void onComplete(Bitmap bitmap);
    }

    /**
     * Synchronized so that concurrent first calls still create only one service.
     */
    public static synchronized DiskCacheService getCacheService() {
        if (cacheService == null) {
            cacheService = new DiskCacheService(CACHE_NAME);
        }
        return cacheService;
    }

    /** The cached file of the url, or null when it is not cached. */
    public static String getFileCachePath(String url) {
        if (TextUtils.isEmpty(url) || !getCacheService().contains(url)) {
            return null;
        }
        String path = getCacheService().getFilePath(url);
        // An entry can point at a file since removed from disk; that counts as not cached.
        return path != null && new File(path).exists() ? path : null;
    }

    /** Decodes the cached image off the main thread; the listener gets null when it is not cached. */
    public static void getBitmapByCache(final String url, final GetBitmapListener listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs on the thread pool; an empty url skips the cache entirely.
                byte[] data = TextUtils.isEmpty(url) ? null : getCacheService().get(url);
                // Bytes that cannot be decoded also yield null, since decodeByteArray returns null
                // for them.
                return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Called on the main thread exactly once, with a bitmap or null.
                listener.onComplete(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
