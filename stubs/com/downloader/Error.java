/* Stand-in for PRDownloader's Error (not served): why a download failed. */
package com.downloader;

public class Error {
    private final boolean serverError;
    private final String message;

    public Error(boolean serverError, String message) {
        this.serverError = serverError;
        this.message = message;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        // Any error that is not a server error counts as a connection error here; PRDownloader
        // keeps a separate flag for each.
        return !serverError;
    }

    public String getMessage() {
        return message;
    }
}
