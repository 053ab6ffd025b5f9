/*
 * An RxJava map step that blocks until Glide has fetched the image at url into its cache, then
 * emits the cached File.
 */
package step.tracker.pedometer.stepcounter.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import io.reactivex.functions.Function
import java.io.File

/**
 * 下载图片并返回文件
 */
internal class DownloadFileFunction(private val context: Context,
                                    private val url: String) : Function<String, File> {
    /**
     * Ignores the incoming t and always downloads the url given at construction. Glide's get()
     * blocks, so this must run off the main thread, as the io scheduler in DownloadImageUtils
     * arranges.
     */
    @Throws(Exception::class)
    override fun apply(t: String): File {
        return downloadFile(url)
    }

    private fun downloadFile(url: String): File {
        return Glide
                .with(context.applicationContext)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
    }
}
