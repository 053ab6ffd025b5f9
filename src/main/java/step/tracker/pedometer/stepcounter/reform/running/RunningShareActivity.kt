/*
 * Share screen for a finished GPS run. It reads a GpsRecord from the "pgs_record" extra and fills
 * in the date, distance, calories, pace, duration and map image, plus the user's name and avatar
 * when logged in. Each share target first checks storage permissions through PermissionHandler.
 * With them, it renders share_layout to a file or bitmap and hands off to AbstractShareActivity.
 * Without them, it requests the permissions and reports the attempt as false. Permission results
 * go to the handler, and its dialog is dismissed on destroy.
 */
package step.tracker.pedometer.stepcounter.reform.running

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import java.io.File
import java.io.IOException
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.BaseActivity
import step.tracker.pedometer.stepcounter.activity.webview.PermissionHandler
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord
import step.tracker.pedometer.stepcounter.share.AbstractShareActivity
import step.tracker.pedometer.stepcounter.utils.Compressor
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.SendUtils
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.AvatarImageView
import step.tracker.pedometer.stepcounter.widget.RoundImageView

class RunningShareActivity : AbstractShareActivity() {
    /**
     * Holds a record from onCreate on, because a missing extra is replaced by an empty GpsRecord.
     */
    private var record: GpsRecord? = null;
    /**
     * Created in onCreate; while it is null, every share method does nothing.
     */
    private var permissionHandler: PermissionHandler? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_running_share
    }

    override fun getToolbarType(): BaseActivity.SmToolbarType {
        return SmToolbarType.MAIN_PAGE
    }

    private fun compressShareImage(view: View) {
        // filePath first points at the raw snapshot of the view, then at a WEBP copy limited to
        // 316x350 at quality 75; if compression throws IOException, filePath stays on the
        // uncompressed snapshot.
        filePath = SendUtils.saveViewToFile(view)
        try {
            var compressedImageFile = Compressor(this).setMaxWidth(316).setMaxHeight(350).setQuality(75).setCompressFormat(Bitmap.CompressFormat.WEBP).compressToFile(File(filePath))
            filePath = compressedImageFile!!.path
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The as? cast yields null, rather than throwing, when the extra is absent or is not a
        // GpsRecord.
        record = intent.getSerializableExtra("pgs_record") as? GpsRecord
        if (record == null) {
            record = GpsRecord()
        }

        findViewById<ImageView>(R.id.close_btn)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }

        record?.let {
            /**
             * end_timestamp is multiplied by 1000 before formatting, e.g. 1,600,000,000 becomes
             * 1,600,000,000,000, matching millisecond input.
             */
            findViewById<TextView>(R.id.date).text = CommonUtils.formatDateTime(it.end_timestamp * 1000)

            findViewById<TextView>(R.id.distance)?.apply {
                // For example, a distance of 5234 becomes 5.234 and is shown as "5.23".
                text = StringUtil.formatFloatTwoDecimals(it.distance / 1000f)
            }

            findViewById<TextView>(R.id.distance)?.apply {
                typeface = FontHelper.loadTypeface(this@RunningShareActivity, "fonts/bebas.ttf")
            }

            findViewById<TextView>(R.id.kcal)?.apply {
                // Calorie is scaled the same way, so 350000 is shown as "350.00".
                text = StringUtil.formatFloatTwoDecimals(it.calorie / 1000f)
            }

            findViewById<TextView>(R.id.kcal)?.apply {
                typeface = FontHelper.loadTypeface(this@RunningShareActivity, "fonts/bebas.ttf")
            }

            findViewById<TextView>(R.id.pace)?.apply {
                // Pace is split by 60 into quotient and remainder for the two format arguments,
                // e.g. 330 gives 5 and 30.
                text = String.format(getString(R.string.running_space), it.pace / 60, it.pace % 60)
            }

            findViewById<TextView>(R.id.pace)?.apply {
                typeface = FontHelper.loadTypeface(this@RunningShareActivity, "fonts/bebas.ttf")
            }

            findViewById<TextView>(R.id.running_time)?.apply {
                text = CommonUtils.formatDuration(it.duration)
            }

            findViewById<TextView>(R.id.running_time)?.apply {
                typeface = FontHelper.loadTypeface(this@RunningShareActivity, "fonts/bebas.ttf")
            }
        }

        permissionHandler = PermissionHandler(this)
        // Both storage permissions must be granted before any share target writes an image.
        permissionHandler?.setPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))

        // record was made non-null above, so the !! holds here.
        Glide.with(this).load(record!!.image_path).into(findViewById<RoundImageView>(R.id.map_image))

        // Name and avatar are set only for a logged-in user with user info; otherwise the layout's
        // own content stays.
        if (STLoginManager.getInstance().isLoggedIn()) {
            val loginUserInfo = STLoginManager.getInstance().loginUser
            if (loginUserInfo != null) {
                loginUserInfo.userInfo?.apply {
                    findViewById<TextView>(R.id.user_name).text = this.name

                    Glide.with(this@RunningShareActivity).load(this.pictureUrl).into(findViewById<AvatarImageView>(R.id.avatar))
                }
            }
        }

        // Reports a page view on each onCreate, including recreations.
        GPSRunDataRecordHelper.reportRunningSharePage()
    }


    override fun shareToFacebook() {
        permissionHandler?.let {
            if (it.hasPermissions()) {
                val view = findViewById<View>(R.id.share_layout)
                // compressShareImage sets filePath before the superclass share call runs.
                compressShareImage(view)
                super.shareToFacebook()

                GPSRunDataRecordHelper.reportRunningShare("facebook", true)
            } else {
                // Requests the permissions and reports the attempt as not shared; nothing is
                // shared on this tap.
                it.checkPermissions()

                GPSRunDataRecordHelper.reportRunningShare("facebook", false)
            }
        }
    }

    override fun shareToInstagram() {
        permissionHandler?.let {
            if (it.hasPermissions()) {
                // This target saves the rendered bitmap through CommonUtils instead of sending it,
                // and reports it as "save_local".
                CommonUtils.saveBitmap(this, SendUtils.getViewBitmap(findViewById(R.id.share_layout)))

                GPSRunDataRecordHelper.reportRunningShare("save_local", true)
            } else {
                it.checkPermissions()

                GPSRunDataRecordHelper.reportRunningShare("save_local", false)
            }
        }
    }

    override fun shareToOthers() {
        permissionHandler?.let {
            if (it.hasPermissions()) {
                // Unlike Facebook, this target and Twitter use the uncompressed snapshot file.
                filePath = SendUtils.saveViewToFile(findViewById(R.id.share_layout))
                GPSRunDataRecordHelper.reportRunningShare("other", true)
                super.shareToOthers();
            } else {
                it.checkPermissions()
                GPSRunDataRecordHelper.reportRunningShare("other", false)
            }
        }
    }

    override fun shareToTwitter() {
        permissionHandler?.let {
            if (it.hasPermissions()) {
                filePath = SendUtils.saveViewToFile(findViewById(R.id.share_layout))
                GPSRunDataRecordHelper.reportRunningShare("twitter", true)
                super.shareToTwitter()
            } else {
                it.checkPermissions()
                GPSRunDataRecordHelper.reportRunningShare("twitter", false)
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The superclass handles the result first, and then the handler receives the same codes
        // and grant results.
        permissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog the handler still shows, so it does not outlive the activity.
        permissionHandler?.dismissDialog()
    }
}
