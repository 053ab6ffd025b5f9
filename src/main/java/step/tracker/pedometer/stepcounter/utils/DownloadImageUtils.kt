/*
 * Downloads an image on an io thread through DownloadFileFunction, then copies it into a public
 * pictures folder through FileReadyObserver, reporting the outcome via DownloadImageCallback.
 */
package step.tracker.pedometer.stepcounter.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownloadImageUtils {
    companion object {
        fun downloadImage(context: Context, url: String, callback: DownloadImageCallback?) {
            // Both upstream work and observation run on Schedulers.io(), so callback methods are
            // invoked off the main thread. Any UI work there must be posted to the main thread.
            val downloadFileObservable = Observable.just(url)
                    .map(DownloadFileFunction(context, url))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())


            downloadFileObservable.subscribe(FileReadyObserver(context, callback))
        }

        /**
         * Returns early with an error when the source file is missing. Otherwise it copies the
         * file into Pictures/EasyPedometer under a millisecond-timestamp .jpg name, creating the
         * folder if needed.
         */
        fun saveImageToGallery(context: Context, photoFile: File, callback: DownloadImageCallback?) {
            if (!photoFile.exists()) {
                callback?.onError("download file failed")
                return
            }
            val dstDir = File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).absoluteFile, "EasyPedometer")

            if (!dstDir.exists()) {
                dstDir.mkdirs()
            }
            val dstFile = File(dstDir, "${System.currentTimeMillis()}.jpg")
            FileUtils.copyFile(photoFile, dstFile)
            // notify system gallery update
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(dstFile.path))))
            // onSuccess receives the downloaded source file, not the copy placed in the gallery
            // folder.
            callback?.onSuccess(photoFile)
        }
    }
}
