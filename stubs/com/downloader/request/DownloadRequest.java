/* Stand-in for PRDownloader's DownloadRequest (not served): one download, see PRDownloader. */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.DownloadWatcher;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private OnDownloadListener listener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public int getDownloadId() {
        return downloadId;
    }

    /** Starts and tells listener as well as the watcher's listeners. */
    public int start(OnDownloadListener listener) {
        this.listener = listener;
        return start();
    }

    /** Starts; events go to the listeners registered with DownloadWatcher for this id. */
    public int start() {
        // Each start gets a new thread here, with no limit on how many run at once; PRDownloader
        // runs requests on a bounded thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "PRDownloader-" + downloadId).start();
        return downloadId;
    }

    private void download() {
        post(DownloadWatcher.DownloadAction.ACTION_START, null, null);
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                post(-1, null, new Error(true, "HTTP " + code));
                return;
            }
            long total = connection.getContentLengthLong();
            long current = 0;
            // The temp file is rewritten from byte 0 on every start; PRDownloader resumes from an
            // existing temp file with a Range request.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    post(-1, new Progress(current, total), null);
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                post(-1, null, new Error(false, "cannot write " + target));
                return;
            }
            post(DownloadWatcher.DownloadAction.ACTION_COMPLETE, null, null);
        } catch (Exception e) {
            temp.delete();
            post(-1, null, new Error(false, String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Delivers one event on the main thread, like the library: an action, progress or error. */
    private void post(final int action, final Progress progress, final Error error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadWatcher watcher = DownloadWatcher.getInstance();
                if (error != null) {
                    watcher.notifyError(downloadId, error);
                    if (listener != null) {
                        listener.onError(downloadId, error);
                    }
                } else if (progress != null) {
                    watcher.notifyProgress(downloadId, progress);
                    if (listener != null) {
                        listener.onProgress(downloadId, progress);
                    }
                } else {
                    watcher.notifyAction(downloadId, action);
                    if (listener != null) {
                        if (action == DownloadWatcher.DownloadAction.ACTION_START) {
                            listener.onStart(downloadId);
                        } else {
                            listener.onComplete(downloadId);
                        }
                    }
                }
            }
        });
    }
}
