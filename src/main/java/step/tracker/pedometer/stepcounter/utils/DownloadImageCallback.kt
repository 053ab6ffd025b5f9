/*
 * Receives the outcome of an image download and save, as a file or as an error message.
 */
package step.tracker.pedometer.stepcounter.utils

import java.io.File

interface DownloadImageCallback {
    fun onSuccess(file: File)
    fun onError(message: String)
}
