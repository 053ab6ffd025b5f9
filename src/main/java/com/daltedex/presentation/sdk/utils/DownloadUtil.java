/*
 * Builds local paths for downloads, unpacks downloaded archives and reads or sets ETag headers for
 * conditional HTTP requests. getStorageDirectory picks the configured download path, falling back
 * to the external cache when storage is mounted and to the internal cache otherwise.
 * getDownloadFile joins that directory with a caller-chosen base name plus the URL's extension.
 * unzip extracts into an app-files folder named after the archive and then deletes the archive.
 */
package com.daltedex.presentation.sdk.utils;

import android.os.Environment;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import java.io.File;
import java.net.HttpURLConnection;

public class DownloadUtil {
    
    public static final String TAG = "DownloadUtil";

    public static String unzip(String compressedFile) {
        // For "/data/pack.zip" the base name is "pack", so output goes to filesDir/pack with
        // staging in filesDir/pack/tmp.
        String baseName = DownloadUtil.getBaseName(compressedFile);
        File from = new File(compressedFile);
        File temp = new File(PresentationSystem.getInstance().getContext().getFilesDir(), baseName + File.separator + "tmp");
        File to = new File(PresentationSystem.getInstance().getContext().getFilesDir(), baseName);
        boolean success = ZipCompressor.decompress(from, temp, to);
        // The archive is deleted whether or not extraction succeeded, so a failed unzip needs a
        // fresh download.
        from.delete();
        if (!success) {
            return null;
        } else {
            return to.getAbsolutePath();
        }
    }

    private static String getBaseName(String url) {
        return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf("."));
    }

    public static String getETag(HttpURLConnection connection) {
        return connection.getHeaderField("ETag");
    }

    /**
     * Any exception from adding the header, such as the one thrown once the connection is open, is
     * dropped, and the request is then sent without the condition.
     */
    public static void setIfNoneMatch(HttpURLConnection connection, String etag) {
        try {
            connection.addRequestProperty("If-None-Match", etag);
        } catch (Exception ignored) {
        }
    }

    private static String appendExtension(String baseName, String url) {
        // Keeps the URL's last dot and everything after it, so "pack" with ".../file.zip" gives
        // "pack.zip".
        return baseName + url.substring(url.lastIndexOf("."), url.length());
    }

    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static File getStorageDirectory() {
        String path;
        try {
            path = PresentationSystem.getInstance().getSettings().getDownloadPath();
        } catch (Exception ex) {
            return null;
        }
        File toReturn = null;
        if (path == null || path == "") {
            if (isExternalStorageMounted()) {
                toReturn = PresentationSystem.getInstance().getContext().getExternalCacheDir();
            } else {
                toReturn = PresentationSystem.getInstance().getContext().getCacheDir();
            }
        } else {
            toReturn = new File(path);
            // mkdir creates only the last path element, so a missing parent leaves the directory
            // absent and triggers the fallback.
            if (!toReturn.exists())
                toReturn.mkdir();
            // fall back to the cache directory when the configured one cannot be created
            if (!toReturn.exists()) {
                if (isExternalStorageMounted()) {
                    toReturn = PresentationSystem.getInstance().getContext().getExternalCacheDir();
                } else {
                    toReturn = PresentationSystem.getInstance().getContext().getCacheDir();
                }
            }
        }
        if (PresentationSystem.DEBUG) {
            Log.i(TAG, "Storage path of DownloadUtil: " + toReturn.getAbsolutePath());
        }
        return toReturn;
    }

    public static File getDownloadFile(String baseName, String urlPath) {
        return new File(getStorageDirectory(), appendExtension(baseName, urlPath));
    }
}
