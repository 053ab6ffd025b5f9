/*
 * Builds and shows a fixed-width full-screen alert dialog summarising one day's steps: step count,
 * completion rate, energy, duration, distance, rank, date, and the logged-in user's name and
 * avatar. The constructor binds views and calls loadData. loadData uses the record it was given,
 * or fetches one on an IO thread. Once a record is settled, refreshUi fills the views and
 * showAndLogPv shows the dialog, so a caller does not call show itself. The rank is fetched
 * separately for logged-in users and written into both the record and its view. Dismissal notifies
 * any external listener, shows the cached exit material and logs how long the dialog was open.
 */
package step.tracker.pedometer.stepcounter.report

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.bbase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IRecordHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.google_fit.ConnectToGoogleFitGuideView
import step.tracker.pedometer.stepcounter.google_fit.GFRecorder
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitMgr
import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.utils.EPFeatureHelper
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class DailyReportDg(mActivity: Activity, record: StepsRecordBean?, fromPush: Boolean) : Dialog(mActivity, R.style.Dialog_Alert_Fullscreen) {

    private var nameView: TextView? = null
    private var stepsView: TextView? = null
    private var percentView: TextView? = null
    private var dateView: TextView? = null
    private var energyView: TextView? = null
    private var timeView: TextView? = null
    private var mileView: TextView? = null
    private var rankView: TextView? = null
    private var shareView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var closeView: ImageView? = null
    private var avatarView: ImageView? = null
    private val activity: Activity
    private var recordDao: IRecordHttpDao? = null
    /**
     * The constructor's record is replaced by a fetched one only when it is null; updateStats
     * later overwrites its steps and loadRank its rank.
     */
    private var record: StepsRecordBean?
    private var parseFormat: SimpleDateFormat? = null
    private var displayFormat: SimpleDateFormat? = null
    private val fromPush : Boolean
    /**
     * Set in show() and read by the dismiss handler to compute the open duration.
     */
    private var shownAt: Long = 0
    /**
     * Called first inside the internal dismiss handler, before the material cache and the usage
     * log.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    private val material: FnMaterial = FnMaterial.steps_report_exit_interstitial
    private var materialController: IMaterialController? = null

    init {
        this.activity = mActivity
        this.record = record
        this.fromPush = fromPush
        setContentView(R.layout.activity_daily_report_dialog)
        val window = window
        val wlAttrs = window!!.attributes
        wlAttrs.width = ScreenUtil.dpToPx(context, 310f)
        window.attributes = wlAttrs
        // The handler runs in this order: the external listener, then the cached material (if the
        // material is open), then a "dismiss" usage event with the time since shownAt.
        setOnDismissListener {
            if (dismissListener != null){
                dismissListener!!.onDismiss(this)
            }
            showMaterialCache()
            val params = buildParams()
            params["action"] = "dismiss"
            params["duration"] = System.currentTimeMillis() - shownAt
            HiUsageRecorder.record("dialog_daily_report", params)
        }
        setCanceledOnTouchOutside(false)
        bindViews()
        val guideView = findViewById<ConnectToGoogleFitGuideView>(R.id.google_fit_guide)
        guideView.from = GFRecorder.RequestGoogleFitFrom.DAILY_REPORT
        // The Google Fit guide is shown only while Fit is not authorised; setGoogleFitGuideVisible
        // lets the owner change it later.
        setGoogleFitGuideVisible(!GoogleFitMgr.isFitAuthorized(activity))
        loadData()
        bindActions()

        // preloadMaterial reaches the controller through a safe call, so if this line ran after it
        // the preload would be skipped without error.
        materialController = FnMaterialControllers.popup(material.materialId) //必须放在preloadMaterial前面
        preloadMaterial()

        NotificationHelper.cancelNotification(activity, 20001)
    }

    fun setGoogleFitGuideVisible(visible: Boolean){
        val guideView = findViewById<ConnectToGoogleFitGuideView>(R.id.google_fit_guide)
        guideView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Skips showing when the activity is finishing; otherwise it shows the dialog, logs a page
     * view and stores the show time through DailyReportHelper.
     */
    private fun showAndLogPv() {
        if (activity.isFinishing) {
            return
        }
        show()
        recordUsage("Daily_Report_PV")
        DailyReportHelper.setDailyReportShowTime(System.currentTimeMillis())
    }

    override fun show() {
        super.show()
        shownAt = System.currentTimeMillis()
    }

    private fun bindViews() {
        nameView = findViewById<TextView>(R.id.name)
        stepsView = findViewById<TextView>(R.id.steps)
        percentView = findViewById<TextView>(R.id.completed_rate)
        dateView = findViewById<TextView>(com.daltedex.business.R.id.date)
        energyView = findViewById<TextView>(R.id.energy)
        timeView = findViewById<TextView>(R.id.time)
        mileView = findViewById<TextView>(R.id.mile)
        rankView = findViewById<TextView>(R.id.rank)
        shareView = findViewById<TextView>(R.id.share_tv)
        // Without Facebook login the primary share view is hidden and the alternate one becomes
        // shareView. Whichever is chosen is hidden again when the secondary feature is off;
        // bindActions attaches the click to that final view.
        if (!RemoteConfigHelper.isFbLoginEnabled()) {
            shareView?.visibility = View.GONE
            shareView = findViewById<TextView>(R.id.share_tv_b)
            shareView?.visibility = View.VISIBLE
        }
        if (!EPFeatureHelper.isSecondaryFeatureEnabled()) {
            shareView?.visibility = View.GONE
        }
        closeView = findViewById<ImageView>(R.id.iv_daily_dialog_close)
        avatarView = findViewById<ImageView>(R.id.avatar)
        progressBar = findViewById<ProgressBar>(R.id.progressbar)
    }

    private fun loadData() {
        if (recordDao == null) {
            recordDao = STHttpDaoFactory.getRecordHttpDao()
        }
        parseFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        displayFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        val isInTheMorning: Boolean
        val currentHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // Hours 0–11 count as morning and select yesterday's data. At 09:00 a fetch always runs,
        // even when a record was passed. At 14:00 a passed record is shown directly.
        isInTheMorning = 0 <= currentHour && 11 >= currentHour
        if (record != null && !isInTheMorning) {
            refreshUi()
            showAndLogPv()
        } else {
            val mDate: String
            mDate = if (isInTheMorning) {
                STDbUtils.getYesterdayDate()
            } else {
                STDbUtils.getTodayDate()
            }
            var disposable: Disposable? = null
            // Only a non-null result is emitted and the source never completes. When the fetch
            // returns null the subscriber is not called and the dialog is never shown.
            disposable = Observable.create<StepsRecordBean?> { emitter ->
                val record = STHttpDaoFactory.getRecordHttpDao().findStepsRecord(mDate)
                if (record != null) {
                    emitter.onNext(record)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { record ->
                    if (record == null) {
                        dismissIfAlive()
                    } else if (this.record != null) { //有缓存的今天数据
                        refreshUi()
                        showAndLogPv()
                    } else {
                        this.record = record
                        refreshUi()
                        showAndLogPv()
                    }
                    // The subscription is disposed after the first item, because the emitter never
                    // signals completion.
                    val element = disposable
                    if (element != null && !element.isDisposed) {
                        element.dispose()
                    }
                }
        }
    }

    /**
     * Removing the listener first means this silent dismissal skips the external callback, the
     * cached material and the dismiss log.
     */
    private fun dismissIfAlive(){
        if (!activity.isFinishing) {
            setOnDismissListener(null)
            dismiss()
        }
    }

    private fun recordUsage(type: String){
        HiUsageRecorder.record(type, buildParams())
    }

    /**
     * Each call returns a new map, so the dismiss handler can add "action" and "duration" without
     * changing other events' parameters.
     */
    private fun buildParams(): MutableMap<String, Any>{
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["from_push"] = fromPush
        return params
    }

    private fun bindActions() {
        closeView?.setOnClickListener {
            recordUsage("Daily_Report_Close_Click")
            dismiss()
        }
        shareView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                recordUsage("Daily_Report_Share_Click")
                STNavigator.startShareDailyReport(activity, record)
            }
        })
    }

    private fun setAvatarVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the avatar and name space in the layout.
        avatarView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        nameView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun refreshUi() {
        if (record == null) {
            dismiss()
            return
        }
        bindUserInfo()
        updateStats()
        loadRank()
    }

    /**
     * Only logged-in users are looked up. The date uses the same before-noon rule as loadData, and
     * a failed request is ignored, so the record's existing rank stays on screen.
     */
    private fun loadRank() {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        val currentHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        val mDate = if (currentHour in 0..11) STDbUtils.getYesterdayDate() else STDbUtils.getTodayDate()
        STHttpDaoFactory.getRankListHttpDao()
            .getRankList(mDate, object : PageLoadCallback<RankingBean?> {
                override fun onPageLoaded(data: MutableList<RankingBean?>?, page: Int, pageSize: Int) {
                    if (data == null || data.isEmpty()) {
                        return
                    }
                    // -1 marks "not found". The scan stops at the first entry whose userId matches
                    // the current user's.
                    var rank = -1
                    for (ranking in data) {
                        val userId = ranking!!.userId
                        // The login cache is read for every entry; when it is null, every entry is
                        // skipped and the rank stays -1.
                        val cache = STLoginManager.getInstance().loginUserCache
                        if (cache == null) {
                            continue
                        }
                        val userInfo = cache.currentUser
                        if (userInfo != null && userId == userInfo.userId) {
                            rank = ranking.rank
                            break
                        }
                    }
                    if (rank == -1) { //未找到排名
                        return
                    }
                    record?.rank = rank
                    rankView?.text = rank.toString()
                }

                override fun onFailed(exception: HttpFailedException) {}
            })
    }

    private fun updateStats() {
        if (record == null) {
            dismiss()
            return
        }
        val currentSteps = StepHelper().getCurrentStepCount()
        // The larger of the live counter and the stored count wins; live 5200 against stored 4800
        // gives 5200, which is written back into the record.
        val steps: Int = if (currentSteps > record!!.steps) currentSteps else record!!.steps
        // With target 8000 and 5200 steps the rate is 65; with 9000 steps it is 112, which the
        // next lines cap at 100%. A zero target counts as 100 and avoids dividing by zero.
        val rate = if (record!!.targetSteps == 0) 100 else (steps * 100 / (record!!.targetSteps * 1.0f)).toInt()
        record?.steps = steps
        stepsView?.text = StringUtil.formatIntGrouped(steps)
        percentView?.text = (if (rate > 100) 100 else rate).toString() + "%"
        progressBar?.progress = if (rate > 100) 100 else rate
        energyView?.text = record!!.energy.toString()
        // Duration and distance are converted through their text form, so text that is not an
        // integer throws NumberFormatException. Duration is multiplied by 1000 for
        // formatDurationMillis, and distance is divided by 1000 before two-decimal formatting, so
        // 3456 becomes 3.456.
        timeView?.text = StringUtil.formatDurationMillis((record!!.duration.toString().toInt() * 1000).toLong())
        mileView?.text =
            StringUtil.formatDoubleTwoDecimals((record!!.distance.toString().toInt() * 1.0f / 1000).toDouble())
        rankView?.text = record!!.rank.toString()
        try {
            // dateName is parsed as yyyyMMdd and redisplayed as "MMM dd" in the default locale; if
            // parsing fails, the raw text is shown.
            dateView?.text = displayFormat!!.format(parseFormat!!.parse(record!!.dateName))
        } catch (e: ParseException) {
            dateView?.text = record!!.dateName
            e.printStackTrace()
        }
    }

    private fun bindUserInfo() {
        // Any missing piece (login, user or user info) hides both avatar and name.
        if (!STLoginManager.getInstance().isLoggedIn) {
            setAvatarVisible(false)
            return
        }
        val user = STLoginManager.getInstance().loginUser
        if (user == null) {
            setAvatarVisible(false)
            return
        }
        val userInfo = user.userInfo
        if (userInfo == null) {
            setAvatarVisible(false)
            return
        }
        setAvatarVisible(true)

        nameView?.text = userInfo.name
        val url = userInfo.pictureUrl
        // An empty or null URL leaves the avatar view unchanged. Glide is bound to the
        // application, so the load is not tied to the activity's lifecycle.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(bbase.getApplication()).load(url).into(avatarView!!)
        }
    }

    /**
     * Runs from the dismiss handler and shows the interstitial cached by preloadMaterial, only
     * while the material is open.
     */
    private fun showMaterialCache(){
        if (material.isOpen){
            materialController?.showCache()
        }
    }

    /**
     * Called once from the constructor, so the cache can be ready by the time the dialog is
     * dismissed.
     */
    private fun preloadMaterial(){
        if (material.isOpen){
            materialController?.preload()
        }
    }


}
