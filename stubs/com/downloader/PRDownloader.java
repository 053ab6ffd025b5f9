/*
 * Stand-in for PRDownloader (the app uses its own fork, not served): a small working downloader.
 * download(url, dirPath, fileName).build() makes a request; start() runs it on a background thread,
 * writing the URL's body to dirPath/fileName and reporting start, progress, completion or error
 * through DownloadWatcher (the fork's dispatcher) and the request's own listener.
 */
package com.downloader;

import com.downloader.request.DownloadRequest;

public final class PRDownloader {
    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static final class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
