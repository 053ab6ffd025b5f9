/*
 * Stores and reads byte blobs in a DiskLruCache under the app's cache directory, keyed by a hash
 * of a caller's string such as a URL. The constructor opens the cache once. If the context, the
 * cache directory or the open fails, the cache stays null and every public method returns false or
 * null instead of throwing. Each entry holds a single value: get reads value 0 fully into memory,
 * put streams data into it through an editor, and getFilePath exposes that value's file so it can
 * be read directly. getInstance shares one instance backed by the "default-cache" directory.
 */
package com.garsalix.sdk.mobileads.utils.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garsalix.sdk.mobileads.GarsaLixSDK;
import com.garsalix.sdk.mobileads.mraid.util.CacheKeyUtils;
import com.garsalix.sdk.mobileads.mraid.util.CacheSizeUtils;
import com.garsalix.sdk.mobileads.utils.LoggerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCacheService {
    /**
     * Marked volatile so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile DiskCacheService sInstance;

    /**
     * Null whenever opening failed, so each public method checks it first.
     */
    private DiskLruCache diskCache;

    public DiskCacheService(String cacheName) {
        openDiskCache(GarsaLixSDK.getGlobalContext(), cacheName);
    }

    public static DiskCacheService getInstance() {
        if (sInstance == null) {
            synchronized (DiskCacheService.class) {
                if (sInstance == null) {
                    sInstance = new DiskCacheService("default-cache");
                }
            }
        }
        return sInstance;
    }

    private void openDiskCache(Context context, String cacheName) {
        if (context == null) {
            return;
        }

        File file = getCacheFile(context, cacheName);
        if (file == null) {
            return;
        }

        try {
            // Uses app version 1 and one value per entry, with the size limit that CacheSizeUtils
            // computes for this directory.
            diskCache = DiskLruCache.open(file, 1, 1, CacheSizeUtils.calculateCacheSize(file));
        } catch (Exception e) {
            LoggerUtils.d("CacheService", "Unable to create DiskLruCache " + e);
        }
    }

    /**
     * Raw keys are hashed so that arbitrary URLs become valid DiskLruCache file names. contains,
     * get, put and getFilePath all hash through this one method, so they agree on the entry.
     */
    private String toCacheKey(String key) {
        return CacheKeyUtils.hashKey(key);
    }

    @Nullable
    private File getCacheFile(@NonNull Context context, String cacheName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        String cachePath = cacheDir.getPath();
        File file = new File(cachePath + File.separator + cacheName);
        return file;
    }

    public boolean contains(String key) {
        if (diskCache == null) {
            return false;
        }

        try {
            // Only existence matters here, so the snapshot is closed at once to release its open
            // file.
            DiskLruCache.Snapshot snap = diskCache.get(toCacheKey(key));
            if (snap == null) {
                return false;
            }
            snap.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The path is built whether or not the entry exists; contains tells whether the file is
     * actually there.
     */
    public String getFilePath(String key) {
        if (diskCache == null) {
            return null;
        }
        // value index 0 of an entry is stored in the file "<key>.0"
        return diskCache.getDirectory() + File.separator + toCacheKey(key) + ".0";
    }

    public byte[] get(String key) {
        if (diskCache == null) {
            return null;
        }

        byte[] buff = null;
        DiskLruCache.Snapshot snap = null;
        BufferedInputStream bis = null;

        try {
            snap = diskCache.get(toCacheKey(key));
            if (snap != null) {
                InputStream in = snap.getInputStream(0);
                if (in != null) {
                    // The buffer is sized from the stored length, so the whole value is held in
                    // memory at once. On an exception the error is logged and whatever buff holds
                    // is returned.
                    buff = new byte[(int) snap.getLength(0)];
                    bis = new BufferedInputStream(in);
                    StreamUtils.readFully(bis, buff);
                }
            }
        } catch (Exception e) {
            LoggerUtils.d("CacheService", "Unable to get from DiskLruCache " + e);
        } finally {
            StreamUtils.closeQuietly(bis);
            // Closing the snapshot releases the entry's files even when reading failed.
            if (snap != null) {
                snap.close();
            }
        }
        return buff;
    }

    public boolean put(String key, InputStream value) {
        if (diskCache == null) {
            return false;
        }

        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache returns null while another edit of the same key is still open, and that
            // case is reported as false.
            editor = diskCache.edit(toCacheKey(key));
            if (editor == null) {
                return false;
            }

            OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
            StreamUtils.copy(value, out);
            out.flush();
            // The stream is closed before commit so the written bytes are in the entry's file when
            // the entry is published.
            out.close();

            diskCache.flush();
            editor.commit();
            return true;
        } catch (Exception e) {
            LoggerUtils.d("CacheService", "Unable to put to DiskLruCache " + e);
            try {
                if (editor != null) {
                    // Aborting discards the partial write, so a failed copy leaves no entry
                    // behind.
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }
}
