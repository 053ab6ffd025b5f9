/*
 * Shows a share card filled from a CommonShareBean passed in the intent and renders its capture
 * view to an image file that the base share class sends out. initViews fills the title,
 * description, icon and picture and stores the share text on the base class. Each share path sets
 * filePath before calling the base method. Only Facebook goes through runWithStoragePermission,
 * which saves and compresses the capture off the main thread. Storage permission results are
 * forwarded to PermissionHandler.
 */
package step.tracker.pedometer.stepcounter.activity

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.webview.PermissionHandler
import step.tracker.pedometer.stepcounter.data.bean.CommonShareBean
import step.tracker.pedometer.stepcounter.share.AbstractShareActivity
import step.tracker.pedometer.stepcounter.utils.Compressor
import step.tracker.pedometer.stepcounter.utils.SendUtils

/**
 * common share activity
 */
class CommonShareActivity : AbstractShareActivity() {

    companion object {
        /**
         * Intent key for a serializable CommonShareBean. Without it no view text or share text is
         * set.
         */
        const val EXTRA_SHARE_DATA = "common_share_data"
    }

    /**
     * The view whose rendered pixels become the shared image file.
     */
    private var captureView: ConstraintLayout? = null
    private var shareBean: CommonShareBean? = null
    private var permissionHandler: PermissionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setClickListeners()
    }

    private fun initViews() {
        // Read and write external storage are requested because the capture is saved as a file.
        permissionHandler = PermissionHandler(this)
        permissionHandler?.setPermissions(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ))

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        captureView = findViewById(R.id.capture_view)
        findViewById<ImageView>(R.id.iv_share_app_close).setOnClickListener { finish() }
        // A missing extra leaves shareBean null, which skips the whole let block and keeps the
        // layout's defaults.
        shareBean = intent.getSerializableExtra(EXTRA_SHARE_DATA) as CommonShareBean?
        shareBean?.let { bean ->
            if (!TextUtils.isEmpty(bean.title)) {
                findViewById<TextView>(R.id.show_title).text = bean.title
            } else {
                findViewById<TextView>(R.id.show_title).text = ""
            }


            if (!TextUtils.isEmpty(bean.description)) {
                findViewById<TextView>(R.id.description).text = bean.description
            } else {
                findViewById<TextView>(R.id.description).text = ""
            }
            if (bean.isShowAppIcon) {
                findViewById<ImageView>(R.id.share_icon).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.share_icon).visibility = View.INVISIBLE
            }

            // With a ratio set, a width of MATCH_PARENT and a height of 0 let ConstraintLayout
            // derive the height. For example, "2:1" on a 1000px-wide parent gives a 500px-tall
            // image.
            val layoutParams = findViewById<ImageView>(R.id.iv_share_capture).layoutParams as ConstraintLayout.LayoutParams?
            if (bean.dimensionRatio != null) {
                layoutParams?.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                layoutParams?.height = 0
                layoutParams?.dimensionRatio = bean.dimensionRatio
            }


            // Any exception is swallowed, so a bad imageResId leaves the picture empty while setup
            // continues.
            try {
                findViewById<ImageView>(R.id.iv_share_capture).setImageResource(bean.imageResId)
            } catch (e: Exception) {
            }

            // Title and description are URL-encoded before the base class uses them. The hashtag
            // is stored as given.
            shareTitle = Uri.encode(bean.shareTitle)
            shareDescription = Uri.encode(bean.shareDescription)
            shareHashTag = bean.shareHashTag
        }
    }

    /**
     * Saves the capture, then replaces filePath with a WEBP copy at quality 75 when the compressor
     * returns a file. On IOException the trace is printed and filePath keeps its last value.
     */
    private fun saveCapture() {
        try {
            filePath = SendUtils.saveViewToFile(captureView)

            val compressedImageFile = Compressor(this)
                .setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                .compressToFile(File(filePath))

            compressedImageFile?.let {
                filePath = it.path
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionHandler?.dismissDialog()
    }

    /**
     * With permission, saveCapture runs on the IO scheduler and method runs on the main thread
     * once filePath is emitted. Without it, only a permission request is made and method is not
     * queued here, so the user must trigger the share again.
     */
    fun runWithStoragePermission(method: () -> Unit) {
        permissionHandler?.let {
            if (it.hasPermissions()) {
                Observable.create<String> {
                    saveCapture()
                    it.onNext(filePath)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { method.invoke() }
            } else {
                it.requestPermissions()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getToolbarType(): BaseActivity.SmToolbarType = BaseActivity.SmToolbarType.FULL_PAGE

    /**
     * Facebook is the only target that waits for storage permission and gets the compressed file.
     */
    override fun shareToFacebook() = runWithStoragePermission { super.shareToFacebook() }

    /**
     * Twitter, Instagram and the others save the uncompressed capture on the calling thread, with
     * no permission check.
     */
    override fun shareToTwitter() {
        filePath = SendUtils.saveViewToFile(captureView)
        super.shareToTwitter()
    }

    override fun shareToInstagram() {
        filePath = SendUtils.saveViewToFile(captureView)
        super.shareToInstagram()
    }

    override fun shareToOthers() {
        filePath = SendUtils.saveViewToFile(captureView)
        super.shareToOthers()
    }

    override fun getLayoutId(): Int = R.layout.activity_layout_common_share

}
