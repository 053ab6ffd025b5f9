/*
 * Shows a full-screen dialog that pages through battery-optimization guide steps and lets the user
 * ask for exemption from battery optimization. The constructor inflates the layout, sizes the
 * window and calls setUpViewPager. That method builds the page beans, gives them to
 * BatteryGuidePageAdapter and links the pager to a PagerIndicator. The indicator keeps a one-based
 * index that follows the pager's zero-based position, and the adjust button reads it when logging
 * its click. Page views, button clicks and the dialog show are each recorded through
 * HiUsageRecorder.
 */
package step.tracker.pedometer.stepcounter.guide.battery

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class BatteryGuideDialog : AppCompatDialog {
    private var pageAdapter: BatteryGuidePageAdapter? = null

    /**
     * Without an explicit theme, the fullscreen alert style is used.
     */
    constructor(context: Context) : this( context, R.style.Dialog_Alert_Fullscreen)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setContentView(R.layout.dialog_battery_guide)
        val dialogWindow = window
        val params = dialogWindow.attributes
        // Width is 90% of the screen width, e.g. 1080 px gives 972.
        params.width = (ScreenUtil.getScreenWidth(context) * 0.9f).toInt()

        // Runs after setContentView, because every view it looks up lives in that layout.
        setUpViewPager()
    }

    private fun setUpViewPager() {
        val guideInfoList = createGuideBeans()
        pageAdapter = BatteryGuidePageAdapter(context, guideInfoList)
        findViewById<ViewPager>(R.id.viewPager_battery_guide).adapter = pageAdapter
        findViewById<TextView>(R.id.btn_battery_guide).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The indicator index is one-based, so the first page logs as 1.
                val index = findViewById<PagerIndicator>(R.id.indicator_battery_guide).selectIndex
                HiUsageRecorder.record("batterywindow_adjust_click", "page", index.toString())
                // Exemption from battery optimization is only requested on Android 6.0 (API 23)
                // and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppUtils.getInstance().requestIgnoreBatteryOptimization(context)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_close_battery_guide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                HiUsageRecorder.record("batterywindow_close_click");
                dismiss()
            }
        })
        // One indicator circle per guide page, which is two with the beans built below.
        findViewById<PagerIndicator>(R.id.indicator_battery_guide).setCircleNumber(guideInfoList.size)
        findViewById<PagerIndicator>(R.id.indicator_battery_guide).setIndex(1)
        // The first page's show is logged here because the page-change listener is attached only
        // after this line.
        HiUsageRecorder.record("batterywindow_page_show", "page", 1.toString())
        findViewById<ViewPager>(R.id.viewPager_battery_guide).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Converts the zero-based pager position to the indicator's one-based index.
                findViewById<PagerIndicator>(R.id.indicator_battery_guide).setIndex(position + 1)
                val index = position + 1
                HiUsageRecorder.record("batterywindow_page_show", "page", index.toString())
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun show() {
        super.show()
        HiUsageRecorder.record("battery_dialog_show")
    }

    /**
     * Builds the two pages in order, each with a drawable, a zero-based pageIndex and a
     * description whose inserted strings are highlighted.
     */
    private fun createGuideBeans(): MutableList<BatteryGuideBean> {
        val guideBeans: MutableList<BatteryGuideBean> = mutableListOf()

        val guideBean = BatteryGuideBean()
        guideBean.imageResId = R.drawable.battery_guide_1
        guideBean.pageIndex = 0
        val allApp = context.getString(R.string.battery_all_apps)
        val description = context.getString(R.string.battery_guide_step1, allApp)
        val builder = SpannableString(description)
        highlightSubstring(builder, description, allApp)
        guideBean.description = builder
        guideBeans.add(guideBean)

        val guideBean1 = BatteryGuideBean()
        guideBean1.imageResId = R.drawable.battery_guide_2
        guideBean1.pageIndex = 1
        val app = context.getString(R.string.app_name)
        val dontKill = context.getString(R.string.battery_dont_optimize)
        val description1 = context.getString(R.string.battery_guide_step2, app, dontKill)
        val builder1 = SpannableString(description1)
        // Both strings inserted into the step-two text get the highlight colour.
        highlightSubstring(builder1, description1, app)
        highlightSubstring(builder1, description1, dontKill)
        guideBean1.description = builder1
        guideBeans.add(guideBean1)

        return guideBeans
    }

    /**
     * Colours the first case-sensitive occurrence of subString in source and styles nothing when
     * it is absent or empty. E.g. source "Open All apps" with subString "All apps" gives index 5
     * and a span from 5 to 13.
     */
    private fun highlightSubstring(builder: SpannableString, source: String, subString: String) {
        val highLightColor = ContextCompat.getColor(context, R.color.purple_highlight)
        val dontOptimizePos = source.indexOf(subString, 0, false)
        if (dontOptimizePos >= 0 && subString.isNotEmpty()) {
            builder.setSpan(ForegroundColorSpan(highLightColor),
                dontOptimizePos,
                dontOptimizePos + subString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}
