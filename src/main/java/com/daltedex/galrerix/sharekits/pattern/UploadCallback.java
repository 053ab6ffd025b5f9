/*
 * Listener for an upload: a result pair, integer progress, or a coded error.
 */
package com.daltedex.galrerix.sharekits.pattern;

public interface UploadCallback<V, T> {

    void onSuccess(V uploadUrl, T hashTag);

    void onProgress(int progress);

    void onError(int errorCode, Exception e);
}
