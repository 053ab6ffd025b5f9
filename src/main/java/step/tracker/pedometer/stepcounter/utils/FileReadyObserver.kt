/*
 * Bridges the download stream to the gallery save. It passes the single emitted File to
 * DownloadImageUtils.saveImageToGallery and turns every failure into the same error message on the
 * callback.
 */
package step.tracker.pedometer.stepcounter.utils

import android.content.Context
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

internal class FileReadyObserver(private val context: Context,
                                 private val callback: DownloadImageCallback?) : Observer<File> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: File) {
        onFileReady(t)
    }

    /**
     * Exceptions thrown while saving are caught here and reported with the same text used for
     * download errors, so the callback cannot tell the two apart.
     */
    private fun onFileReady(t: File) {
        try {
            DownloadImageUtils.saveImageToGallery(context, t, callback)
        } catch (e: Exception) {
            callback?.onError("download file failed")
        }
    }

    override fun onError(e: Throwable) {
        callback?.onError("download file failed")
    }

    override fun onComplete() {
    }
}
