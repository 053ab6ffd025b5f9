/*
 * Inflates one operating-activity item layout and binds an OperatingActivityItem to it: texts,
 * optional colors, icon and background images, and a click action. The intended order is to
 * construct with a context, call setValue, then attachTo a parent. With a null context every view
 * stays null, so setValue sets nothing and attachTo adds nothing.
 */
package step.tracker.pedometer.stepcounter.operatingactivities

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivityItem
import step.tracker.pedometer.stepcounter.widget.RoundImageView

class OperatingActivitiesItemViewHolder(context : Context?) {
    var context:Context? = null
    /**
     * Used only to check color strings before they are parsed.
     */
    var helper:OperatingActivitiesHelper? = OperatingActivitiesHelper()
    var rootView: View? = null
    var titleView:TextView? = null
    var desc1View:TextView? = null
    var desc2View:TextView? = null
    var iconView: ImageView? = null
    var bgView: RoundImageView? = null
    init {
        if(context!=null){
            this.context = context
            // Inflated with no parent and not attached, so the view only joins the screen through
            // attachTo.
            this.rootView = LayoutInflater.from(context).inflate(R.layout.operating_activities_item, null, false)
            titleView = rootView?.findViewById(com.cynoza.R.id.title)
            desc1View = rootView?.findViewById(R.id.desc1)
            desc2View = rootView?.findViewById(R.id.desc2)
            iconView = rootView?.findViewById(com.cynoza.R.id.icon)
            bgView = rootView?.findViewById(R.id.bg)
        }
    }

    fun setValue(item:OperatingActivityItem?){
        item?.let {
            titleView?.text = it.title
            desc1View?.text = it.desc1
            desc2View?.text = it.desc2
            helper?.let {
                // A color is applied only when it passes isValidColor; otherwise the layout's own
                // text color stays.
                if (it.isValidColor(item.title_color)){
                    titleView?.setTextColor(Color.parseColor(item.title_color))
                }
                if (it.isValidColor(item.desc1_color)){
                    desc1View?.setTextColor(Color.parseColor(item.desc1_color))
                }
                if (it.isValidColor(item.desc2_color)){
                    desc2View?.setTextColor(Color.parseColor(item.desc2_color))
                }
            }
            //不显示icon
            if(TextUtils.isEmpty(item.icon_img_url)){
                iconView?.visibility = View.INVISIBLE
            }
            bgView?.setType(2,12f)
            context?.let {
                // Both images load through Glide with the holder's context; the click listener is
                // also set only inside this context block.
                Glide.with(it).load(item?.icon_img_url).into(iconView)
                Glide.with(it).load(item?.bg_img_url).into(bgView)
                // A click records OperatingActivitiesClick with the item id, opens redirect_url,
                // and for the item whose id equals DAILY_BONUS_TYPE also closes the
                // walk-earn-coins notification.
                rootView?.setOnClickListener {
                    bbase.getUsage().recordEventValue("OperatingActivitiesClick", item?.id)
                    OperatingActivitiesManager.openUrl(context!!, item?.redirect_url)
                    if (OperatingActivitiesHelper.DAILY_BONUS_TYPE == item?.id) {
                        STNavigator.closeWalkEarnCoinsNotification(context)
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when parent or rootView is null. Calling this a second time makes Android's
     * addView throw, because the root already has a parent.
     */
    fun attachTo(parent: LinearLayout?) {
        if(parent!=null){
            rootView?.let { parent.addView(it) }
        }
    }
}
