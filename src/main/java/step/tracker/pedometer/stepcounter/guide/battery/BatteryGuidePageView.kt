/*
 * Inflates the layout for one battery-guide page and fills it from a BatteryGuideBean.
 */
package step.tracker.pedometer.stepcounter.guide.battery

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import step.tracker.pedometer.stepcounter.R

class BatteryGuidePageView(ctx: Context):FrameLayout(ctx) {
    init {
        View.inflate(ctx, R.layout.view_battery_guide_page, this)
    }

    fun setUp(info: BatteryGuideBean) {
        // Glide loads the drawable resource id into the image view.
        Glide.with(context).load(info.imageResId).into(findViewById<ImageView>(R.id.iv_guide_content))
        findViewById<TextView>(R.id.tv_guide_desc).text=info.description
        // Shows the page number one-based, e.g. pageIndex 0 displays "1".
        findViewById<TextView>(R.id.tv_page_index).text=(info.pageIndex+1).toString()
    }
}
