/*
 * Sizes a cache from the total capacity of the file system it lives on.
 */
package com.garsalix.sdk.mobileads.mraid.util;

import android.os.StatFs;

import java.io.File;

public class CacheSizeUtils {
    private static final long MIN_CACHE_SIZE = 10L * 1024 * 1024;
    private static final long MAX_CACHE_SIZE = 100L * 1024 * 1024;

    /** Two percent of the disk the cache lives on, between 10 and 100 MB. */
    public static long calculateCacheSize(File dir) {
        long size = MIN_CACHE_SIZE;
        try {
            // A directory not yet created is measured through its parent.
            File base = dir.exists() ? dir : dir.getParentFile();
            StatFs statFs = new StatFs(base.getAbsolutePath());
            // Uses total capacity, not free space. A 64 GB disk gives about 1.3 GB, which is
            // clamped to 100 MB; a 256 MB disk gives about 5 MB, which is raised to 10 MB.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException e) {
            // keep the minimum
        }
        // This also applies when StatFs rejected the path, which leaves the 10 MB minimum.
        return Math.max(Math.min(size, MAX_CACHE_SIZE), MIN_CACHE_SIZE);
    }
}
