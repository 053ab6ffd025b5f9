/*
 * Supplies empty onStart, onProgress and onPause so subclasses need only implement the remaining
 * OnDownloadListener callbacks, such as completion and error.
 */
package com.downloader.listener;

import com.downloader.OnDownloadListener;
import com.downloader.Progress;

public abstract class OnDownloadResultListener implements OnDownloadListener {

    @Override
    public void onStart(int downloadId) {
    }

    @Override
    public void onProgress(int downloadId, Progress progress) {
    }

    @Override
    public void onPause(int downloadId) {
    }
}
