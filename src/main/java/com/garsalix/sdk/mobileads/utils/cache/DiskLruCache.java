/*
 * Callers open the cache, then read an entry through get and its Snapshot. They write one through
 * edit, one newOutputStream per value index, then commit or abort. Recency lives only in the
 * files' modification times: get touches each value file, and trimming deletes the oldest-modified
 * files first. There is no index file; the directory listing is the whole state.
 */
package com.garsalix.sdk.mobileads.utils.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded file cache in one directory: value i of a key is the file "key.i". An edit writes
 * to ".tmp" files that commit renames into place; when the directory grows past maxSize the least
 * recently used entries are deleted.
 */
final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Checks the arguments and creates the directory if it is missing. No existing files are read
     * here; they count toward the size when a later trim lists the directory.
     */
    static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    File getDirectory() {
        return directory;
    }

    /**
     * Value i of a key lives at "key.i" in the cache directory, with the key placed into the file
     * name unchanged.
     */
    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /**
     * Opens every value file of the key and returns null as soon as one is missing, closing the
     * streams already opened. Each opened file gets the current time as its modified time, which
     * makes this entry the newest for trimming. The caller owns the snapshot and must close it.
     */
    synchronized Snapshot get(String key) throws IOException {
        InputStream[] ins = new InputStream[valueCount];
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i);
            try {
                ins[i] = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                for (int j = 0; j < i; j++) {
                    StreamUtils.closeQuietly(ins[j]);
                }
                return null;
            }
            lengths[i] = f.length();
            f.setLastModified(System.currentTimeMillis());
        }
        return new Snapshot(ins, lengths);
    }

    synchronized Editor edit(String key) {
        return new Editor(key);
    }

    /**
     * Only enforces the size bound; there is no journal to write.
     */
    synchronized void flush() {
        trimToSize();
    }

    /**
     * Sums every file in the directory, then deletes files oldest-modified first until the total
     * is at most maxSize. With maxSize 100 and files of 60, 50 and 30 bytes (oldest first), the
     * total is 140; deleting the 60-byte file leaves 80, and trimming stops. Callers hold the
     * cache lock.
     */
    private void trimToSize() {
        File[] files = directory.listFiles();
        // listFiles returns null when the directory cannot be read, and then nothing is trimmed.
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Holds the open streams of one entry; the index is the same value index used when editing.
     */
    final class Snapshot {
        private final InputStream[] ins;
        private final long[] lengths;

        Snapshot(InputStream[] ins, long[] lengths) {
            this.ins = ins;
            this.lengths = lengths;
        }

        InputStream getInputStream(int index) {
            return ins[index];
        }

        long getLength(int index) {
            return lengths[index];
        }

        /**
         * Closes every stream and ignores close failures.
         */
        void close() {
            for (InputStream in : ins) {
                StreamUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Writes go to "key.i.tmp" files, which get does not see until commit renames them.
     */
    final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmp(index));
        }

        /**
         * Under the cache lock, moves each written temp file over its value file; an index with no
         * temp file keeps its old value. A failed rename throws and leaves the later indexes
         * uncommitted. The trim afterwards brings the directory back within maxSize.
         */
        void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File tmp = tmp(i);
                    File dst = file(key, i);
                    if (tmp.exists()) {
                        // Deleting the old value first lets the rename take its place.
                        dst.delete();
                        if (!tmp.renameTo(dst)) {
                            throw new IOException("cannot commit " + dst);
                        }
                    }
                }
                trimToSize();
            }
        }

        /**
         * Deletes any temp files; an index that was never written has none to delete.
         */
        void abort() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                tmp(i).delete();
            }
        }
    }
}
