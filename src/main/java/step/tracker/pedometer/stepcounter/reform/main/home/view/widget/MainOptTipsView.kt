/*
 * Shows one dismissible home-screen tip card whose title, body and button text depend on the tip
 * type passed to updateTips, and hides itself when no tip applies. Only the two-argument
 * constructor inflates the layout and attaches the click handlers, so an instance built with the
 * context-only constructor has no child views and its lookups return null. Showing the card,
 * tapping the action row and tapping close each notify the registered listener with the current
 * tip type and write a log entry through MainOptRecordHelper. Child views are looked up once and
 * kept in a per-instance map until clearViewCache empties it.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsActionType
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsType

class MainOptTipsView : RelativeLayout {
    /**
     * Created on the first getChildView call; maps a view id to the view found for it.
     */
    private var viewCache : HashMap<Int, View?>? = null
    private var tipsListener : MainTipsListener? = null
    /**
     * Set on every updateTips call, including calls that hide the card, so the click handlers and
     * getTargetMainTips report the last requested type, which may be null or TIPS_TYPE_NONE.
     */
    private var targetMainTips : MainTipsType? = null
    /**
     * Only stored and returned here; nothing in this class reads it to decide what to draw.
     */
    private var isNeedRefreshTipsView = false

    public fun getTargetMainTips() : MainTipsType? = targetMainTips

    public fun isNeedRefreshTipsView() : Boolean = isNeedRefreshTipsView

    public fun setNeedRefreshTipsView(isNeedRefreshTipsView: Boolean) {
        this.isNeedRefreshTipsView = isNeedRefreshTipsView
    }

    constructor(context : Context) : super(context, null)
    constructor(context : Context, attributeSet : AttributeSet?) : super(context, attributeSet) {
        inflateView(context)
        initListeners()
    }

    fun setTipsListener(tipsListener: MainTipsListener) {
        this.tipsListener = tipsListener
    }

    fun clearTipsListener() {
        this.tipsListener = null
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_main_home_tips, this)
    }

    private fun initListeners() {
        (getChildView(R.id.lv_main_tips_set) as? LinearLayout)?.setOnClickListener {
            // Each handler hides the card before notifying the listener, so the listener sees it
            // already gone. The type passed is whatever the last updateTips stored, or null if
            // updateTips was never called.
            visibility = View.GONE
            tipsListener?.onTipsAction(MainTipsActionType.TIPS_TYPE_ACTION_OPERATE, targetMainTips)
            MainOptRecordHelper.logMainTips("click", targetMainTips?.names)
        }
        (getChildView(R.id.imgv_main_tips_close) as? ImageView)?.setOnClickListener {
            visibility = View.GONE
            tipsListener?.onTipsAction(MainTipsActionType.TIPS_TYPE_ACTION_CLOSE, targetMainTips)
            MainOptRecordHelper.logMainTips("close", targetMainTips?.names)
        }
    }

    public fun updateTips(mainTipsDesc: MainTipsDesc?) {
        if(context == null) {
            return
        }

        // Stored before the visibility check so that a hidden card does not keep reporting an
        // older tip type.
        targetMainTips = mainTipsDesc?.type

        // Hiding here returns before the listener call and the "show" log, so only displayed tips
        // are reported.
        if(mainTipsDesc == null || targetMainTips == null || targetMainTips == MainTipsType.TIPS_TYPE_NONE) {
            visibility = View.GONE
            // Types are matched by their names value rather than by reference. The weekly-report
            // branch takes its text from mainTipsDesc, while the other four use fixed string
            // resources. A type that matches no branch is still shown, with whatever text the
            // views already hold.
            return
        } else if(targetMainTips!!.names == MainTipsType.TIPS_TYPE_LOGIN.names) {
            (getChildView(R.id.tv_main_tips_title) as? TextView)?.text = context.getString(R.string.main_home_tips_login_title)
            (getChildView(R.id.tv_main_tips_content) as? TextView)?.text = context.getString(R.string.main_home_tips_login_content)
            (getChildView(R.id.tv_main_tips_set) as? TextView)?.text = context.getString(R.string.main_home_tips_login_set)
        } else if(targetMainTips!!.names == MainTipsType.TIPS_TYPE_NOTIFICATION.names) {
            (getChildView(R.id.tv_main_tips_title) as? TextView)?.text = context.getString(R.string.main_home_tips_push_title)
            (getChildView(R.id.tv_main_tips_content) as? TextView)?.text = context.getString(R.string.main_home_tips_push_content)
            (getChildView(R.id.tv_main_tips_set) as? TextView)?.text = context.getString(R.string.main_home_tips_push_set)
        } else if(targetMainTips!!.names == MainTipsType.TIPS_TYPE_STATURE.names) {
            (getChildView(R.id.tv_main_tips_title) as? TextView)?.text = context.getString(R.string.main_home_tips_stature_title)
            (getChildView(R.id.tv_main_tips_content) as? TextView)?.text = context.getString(R.string.main_home_tips_stature_content)
            (getChildView(R.id.tv_main_tips_set) as? TextView)?.text = context.getString(R.string.main_home_tips_stature_set)
        } else if(targetMainTips!!.names == MainTipsType.TIPS_TYPE_TARGET_SET.names) {
            (getChildView(R.id.tv_main_tips_title) as? TextView)?.text = context.getString(R.string.main_home_tips_goal_title)
            (getChildView(R.id.tv_main_tips_content) as? TextView)?.text = context.getString(R.string.main_home_tips_goal_content)
            (getChildView(R.id.tv_main_tips_set) as? TextView)?.text = context.getString(R.string.main_home_tips_goal_set)
        } else if(targetMainTips!!.names == MainTipsType.TIPS_TYPE_WEEKLY_REPORT.names) {
            (getChildView(R.id.tv_main_tips_title) as? TextView)?.text = mainTipsDesc.title
            (getChildView(R.id.tv_main_tips_content) as? TextView)?.text = mainTipsDesc.content
            (getChildView(R.id.tv_main_tips_set) as? TextView)?.text = mainTipsDesc.button
        }

        // Runs on every call that is not hidden, so updating with the same tip twice notifies SHOW
        // and logs "show" twice.
        visibility = View.VISIBLE
        tipsListener?.onTipsAction(MainTipsActionType.TIPS_TYPE_ACTION_SHOW, targetMainTips)
        MainOptRecordHelper.logMainTips("show", targetMainTips?.names)
    }

    /**
     * Returns the cached view for the id, otherwise finds it with findViewById and stores it. A
     * null result is stored too, but since get also returns null for it, an id that is not in the
     * layout is searched again on each call.
     */
    public fun getChildView(id : Int) : View? {
        if(viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!!.get(id)
        if(view == null) {
            view = this.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    /**
     * After clearing, the next getChildView call for each id searches the view tree again.
     */
    public fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Receives SHOW when a tip is displayed, OPERATE when the action row is tapped and CLOSE when
     * the close icon is tapped.
     */
    public interface MainTipsListener {
        fun onTipsAction(actionType : MainTipsActionType, mainTipsType : MainTipsType?)
    }
}
