/* Stand-in for PRDownloader's listener (the app's fork of it is not served): download events by id. */
package com.downloader;

public interface OnDownloadListener {
    void onStart(int downloadId);

    void onProgress(int downloadId, Progress progress);

    void onPause(int downloadId);

    void onResume(int downloadId);

    void onComplete(int downloadId);

    void onError(int downloadId, Error error);
}
