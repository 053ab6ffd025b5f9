/*
 * Shows the weekly report card as a trends tab. It inflates the card content, wires the card
 * container and the button to open WeeklyReportActivity, and asks WeeklyCardPresenter to load two
 * weeks of data. A load starts from onViewCreated when the tab is already visible, from
 * setUserVisibleHint once the view exists, and from refreshData. The presenter answers on the main
 * thread through iView, which fills the comparison subtitle and the card. Becoming visible also
 * stamps WeeklyCaches.weekCardDisplayTime, records a page view and posts WEEKLY_CARD_SHOW once per
 * instance.
 */
package step.tracker.pedometer.stepcounter.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.reform.trends.BaseTrendsTabFragment
import step.tracker.pedometer.stepcounter.weekly.bean.TwoWeekData
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyReportCard
import step.tracker.pedometer.stepcounter.widget.PrimaryBtn
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class WeeklyCardFragment : BaseTrendsTabFragment() {
    private var presenter: WeeklyCardPresenter? = null
    private var weeklyShowReported = false

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.fl_weekly_card,
                R.id.tv_view_report -> openWeeklyReport()
            }
        }
    }

    private val iView = object : WeeklyCardPresenter.IView {
        override fun onWeekDataLoaded(data: TwoWeekData?) {
            // The load can finish after the fragment is detached, after its activity starts
            // finishing or before the view exists; each of these drops the result.
            val ctx = activity ?: return
            if (ctx.isFinishing || !isViewCreated)
                return
            // Null data gives a growth rate of 0 for the subtitle, while the card receives null
            // as-is.
            view!!.findViewById<TextView>(R.id.tv_weekly_compare_desc).text =
                WeeklyHelper.buildCompareText(ctx, data?.growthRate ?: 0f).subtitle
            view!!.findViewById<WeeklyReportCard>(R.id.weekly_card).setWeeklyData(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here so that it exists before onViewCreated or
        // setUserVisibleHint asks it to load.
        presenter = WeeklyCardPresenter().apply { attachView(iView) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_weekly_card, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<WeeklyReportCard>(R.id.weekly_card)
            .inflateContent(R.layout.layout_weekly_report_card)
        this.view!!.findViewById<LinearLayout>(R.id.fl_weekly_card).setOnClickListener(clickListener)
        this.view!!.findViewById<PrimaryBtn>(R.id.tv_view_report).setOnClickListener(clickListener)
        // setUserVisibleHint can run before the view exists and then skips loading. This branch
        // covers a tab that was already visible at that point.
        if (isUserVisible) {
            presenter?.loadWeekData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            WeeklyCaches.weekCardDisplayTime = System.currentTimeMillis()
            if (isViewCreated) {
                presenter?.loadWeekData()
            }
            // weeklyShowReported limits the event to the first time this instance becomes visible.
            // The timestamp and page view are recorded every time.
            if (!weeklyShowReported) {
                EventBus.getDefault().post(MessageEvent.WEEKLY_CARD_SHOW)
            }
            weeklyShowReported = true
            HiUsageHelper.recordTrendsPv("report")
        }
    }

    override fun refreshData() {
        if (isViewCreated) {
            presenter?.loadWeekData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the presenter also blocks callbacks that arrive after this point.
        presenter?.destroy()
    }

    private fun openWeeklyReport() {
        HiUsageRecorder.record("week_report_click")
        WeeklyReportActivity.start(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
