/*
 * Loads the main screen's start-up data off the main thread and hands it to an attached IView.
 * loadInitData gathers a weekly-trend flag and a steps record, preferring a record passed in the
 * launch intent over one built for the daily report, then delivers both on the main thread.
 * dispose sets a flag that drops any pending result and cancels the subscription. If setView has
 * not been called, results are silently skipped.
 */
package step.tracker.pedometer.stepcounter.activity

import android.content.Intent
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Calendar
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.weekly.WeeklyCaches
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper

class MainActivityPresenter{

    private var view: IView? = null
    private var disposable: Disposable? = null
    private var disposed = false

    fun setView(view: IView) {
        this.view = view
    }

    fun loadInitData(intent: Intent?) {
        disposable = Single
                .create(SingleOnSubscribe<InitResultBean> { emitter ->
                    val result = InitResultBean()
                    // Worked case: with the style test on and the Sunday report due, 07:59 gives
                    // false and 08:00 gives true, unless WeeklyCaches.isWeeklyDisplayDue is true.
                    if (AbTest.isStyleEnabled()) {
                        val calendar = Calendar.getInstance()
                        result.weeklyDue = WeeklyHelper.isSundayReportDue()
                                && calendar.get(Calendar.HOUR_OF_DAY) >= 8
                                && !WeeklyCaches.isWeeklyDisplayDue
                    }
                    // A record in the intent wins and is flagged fromIntent; otherwise one is
                    // built, and it is null when no daily report is due.
                    val extraBean: Serializable? = intent?.getSerializableExtra("bean_steps_record")
                    if (extraBean is StepsRecordBean) {
                        result.stepsRecord = extraBean
                        result.fromIntent = true
                    } else {
                        result.stepsRecord = buildStepsRecord()
                        result.fromIntent = false
                    }
                    emitter.onSuccess(result)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (!disposed) {
                        // A null stepsRecord still shows trends but skips showStepsRecord.
                        result?.let {
                            view?.showTrends("trends", it.weeklyDue)
                            if (it.stepsRecord != null) {
                                view?.showStepsRecord(it.stepsRecord, it.fromIntent)
                            }
                        }
                    }
                })
    }

    private fun buildStepsRecord(): StepsRecordBean? {
        var result: StepsRecordBean? = null
        if (shouldShowDailyReport()) {
            val dailyReport = DailyReportHelper.getTwoDayStepData()
            // Reads the todayData field of the two-day data; when that field or the whole lookup
            // is null, an empty record stamped 86,400,000 ms before now is used.
            val yesterdayData = dailyReport?.todayData
                    ?: StepData.emptyStepData(System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
            result = StepsRecordBean()
            result.copyFrom(yesterdayData)
        }
        return result
    }

    private fun shouldShowDailyReport(): Boolean {
        var result = false
        if (!DailyReportHelper.isDailyReportShownToday() && DailyReportHelper.isDayChanged()) {
            val calendar = Calendar.getInstance()
            // Both checks above must pass and the hour must be at least 5, so a changed day at
            // 04:30 still gives false.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 5) {
                result = true
            }
        }
        return result
    }

    /**
     * The flag stays set, so the result of any later loadInitData call is also dropped.
     */
    fun dispose() {
        disposed = true
        disposable?.dispose()
        disposable = null
    }

    class InitResultBean {
        var weeklyDue: Boolean = false
        var stepsRecord: StepsRecordBean? = null
        var fromIntent = false
    }

    interface IView {
        fun showTrends(param: String, weeklyDue: Boolean)
        fun showStepsRecord(stepsRecord: StepsRecordBean?, fromIntent: Boolean)
    }
}
