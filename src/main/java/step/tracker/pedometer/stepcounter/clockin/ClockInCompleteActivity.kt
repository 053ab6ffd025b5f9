/*
 * Shows the early-rise clock-in result: it reads the count from the intent, fills the texts and
 * plays a badge animation placed using screen locations of the logo and the Facebook button. A
 * one-shot global layout listener fills the three location arrays, and the animation reads them
 * after the window attaches. A share view is inflated and laid out off screen at a fixed size.
 * Each share override saves that view to the inherited filePath, records a usage event and then
 * defers to the base class.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewTreeObserver
import com.daltedex.business.bbase
import java.io.File
import java.io.IOException
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_clock_in_complete.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.BaseActivity
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean
import step.tracker.pedometer.stepcounter.share.AbstractShareActivity
import step.tracker.pedometer.stepcounter.utils.Compressor
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.utils.SendUtils
import step.tracker.pedometer.stepcounter.widget.view.NewAchievementAnimView

class ClockInCompleteActivity : AbstractShareActivity() {

    private var animView: NewAchievementAnimView? = null
    private var achievementBean: AchievementResBean? = null
    private var shareView: View? = null
    // 早起打卡的次数
    private var clockInCount = 0
    // logo的中心位置
    private val logoLocation = intArrayOf(0, 0)
    // facebook 按钮的左上角位置
    private val facebookLocation = intArrayOf(0, 0)
    // logo的位置信息
    private val logoPosition = intArrayOf(0, 0)

    companion object {
        const val EXTRA_CLOCK_IN_COUNT = "clock_in_count"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clock_in_complete
    }

    override fun getToolbarType() = BaseActivity.SmToolbarType.MAIN_PAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && intent.hasExtra(EXTRA_CLOCK_IN_COUNT)) {
            clockInCount = intent.getIntExtra(EXTRA_CLOCK_IN_COUNT, 0)
        }
        initShareView()
        main_layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the locations are captured only on the first layout pass.
                main_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                logo.getLocationOnScreen(logoLocation)
                shareFacebook.getLocationOnScreen(facebookLocation)
                logo.getLocationOnScreen(logoPosition)
                // Index 0 is overwritten with the logo height, so this array ends up holding
                // height and screen y, not x and y.
                logoPosition[0] = logo.height
                // Moves the top-left corner to the centre on the assumption that the logo is 75dp
                // square; at 2x density, a corner at (100, 200) becomes (175, 275).
                val logoWidth = ScreenUtil.dpToPx(this@ClockInCompleteActivity,
                        75f)
                logoLocation[0] += logoWidth / 2
                logoLocation[1] += logoWidth / 2
            }
        })
        // 调整成就数量文字的位置
        achievement_count.post(object : Runnable {
            override fun run() {
                val layoutParams = achievement_count.layoutParams as ConstraintLayout.LayoutParams
                // Runs after layout so that logo.width is known; a radius of half the width puts
                // the count text on the logo's edge.
                layoutParams.circleRadius = logo.width/2
                achievement_count.layoutParams = layoutParams
            }
        })
        clock_in_day_count.text = String.format(getString(R.string.get_up_early_5_day), clockInCount)
        // Integer division counts whole five-day streaks: 12 shows "2x" and 4 shows "0x".
        achievement_count.text = "${clockInCount/5}x"
        icon_back.setOnClickListener{
            finish()
        }

        // Describes the clock-in badge that the animation shows; its type and value also make up
        // the badge name used in share tracking.
        achievementBean = AchievementResBean.Builder()
                .type("clock_in")
                .value(5)
                .viewId(R.id.clock_in_5_day_aiv)
                .achievementString(R.string.clock_in_achievement_name)
                .descriptionString(R.string.clock_in_achievement_desc)
                .imageId(R.drawable.get_up_early_challenge)
                .noImageId(R.drawable.get_up_early_challenge_disable)
    }

    // 生成用于分享的view的实例
    private fun initShareView() {
        // The view is never attached, so it must be measured and laid out here, or it would have
        // no size when saved to a file.
        shareView = layoutInflater.inflate(R.layout.clock_share_layout, null)
        shareView?.let {
            // Exact specs fix the share image at 328 by 202 dp.
            it.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(this, 328f),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(this, 202f),
                    View.MeasureSpec.EXACTLY))
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted rather than run directly. The animation reads the location arrays, which stay
        // zero until the global layout listener has run.
        main_layout.post(object : Runnable {
            override fun run() {
                achievementBean?.let{
                    showAnim(it)
                }
            }

        })
    }

    private fun showAnim(bean: AchievementResBean) {
        animView = NewAchievementAnimView(this)
        animView?.setLocation(logoPosition, logoLocation, facebookLocation)
        animView?.setResourceBean(bean)
        animView?.setOnAnimationListener(object : NewAchievementAnimView.OnAnimationListener {
            override fun onAnimationFinished() {
                // The animation window closes itself as soon as the animation ends.
                animView?.hideWindow()
            }
        })
        animView?.showWindow()
    }

    override fun shareToFacebook() {
        // Without a share view there is nothing to save, so the share is skipped.
        shareView ?: return
        // Only the Facebook path compresses the image; the other channels share the raw saved
        // file.
        compressShareImage()
        trackShareClick("facebook")
        super.shareToFacebook()
    }

    private fun trackShareClick(channel: String) {
        achievementBean?.let {
            val param = LinkedHashMap<String, Any>()
            // Joins type and value, for example "clock_in5".
            param["badge"] = it.type + it.value
            param["channel"] = channel
            bbase.getUsage().recordEventWithParams("Achievement_Badge_Share_Click", param)
        }
    }

    private fun compressShareImage() {
        // filePath first points at the uncompressed file, and an IOException while compressing
        // leaves it that way.
        filePath = SendUtils.saveViewToFile(shareView)
        try {
            // Scales to at most 640 by 480 and re-encodes as WEBP at quality 75.
            val outputFile = Compressor(this)
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(File(filePath))
            filePath = outputFile!!.path
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    override fun shareToTwitter() {
        shareView ?: return
        // Saved fresh on every click so the file matches the view's current contents.
        filePath = SendUtils.saveViewToFile(shareView)
        trackShareClick("twitter")
        super.shareToTwitter()
    }

    override fun shareToInstagram() {
        shareView ?: return
        filePath = SendUtils.saveViewToFile(shareView)
        trackShareClick("instagram")
        super.shareToInstagram()
    }

    override fun shareToOthers() {
        shareView ?: return
        filePath = SendUtils.saveViewToFile(shareView)
        trackShareClick("other")
        super.shareToOthers()
    }
}
