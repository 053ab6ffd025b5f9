/*
 * Loads two consecutive weeks of step records for the weekly report and hands them to the view
 * split into the earlier week and the later week. loadData asks WeeklyHelper for both week ranges
 * and requests records across the whole span through the record DAO. It lets WeeklyHelper fill the
 * result, then cuts it into items 0-6 and 7-13. A failed request only clears the view's title.
 */
package step.tracker.pedometer.stepcounter.weekly

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IRecordHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean

/**
 * view is nullable, and the callbacks reach it through view?, so any result that arrives after it
 * is cleared is dropped.
 */
class WeeklyPresenter(var view: WeeklyContract.View?) : WeeklyContract.Presenter {
    var recordDao: IRecordHttpDao? = STHttpDaoFactory.getRecordHttpDao()
    /**
     * Formats range dates as eight-digit yyyyMMdd strings; the fixed US locale keeps the digits
     * the same on every device.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * Returns items 7 to 13 as the later week. A null list or one shorter than 14 gives an empty
     * list, and items past index 13 are ignored.
     */
    fun filterCurrentWeek(records: List<StepsRecordBean>?): List<StepsRecordBean> {
        val currentWeek = ArrayList<StepsRecordBean>()
        if (records != null && records.size >= 14) {
            for (i in 7 until 14) {
                currentWeek.add(records[i])
            }
        }
        return currentWeek
    }

    /**
     * Returns items 0 to 6 as the earlier week under the same 14-item rule, so the two halves are
     * either both full or both empty.
     */
    fun filterPreWeek(records: List<StepsRecordBean>?): List<StepsRecordBean> {
        val preWeek = ArrayList<StepsRecordBean>()
        if (records != null && records.size >= 14) {
            for (i in 0 until 7) {
                preWeek.add(records[i])
            }
        }
        return preWeek
    }

    override fun loadData() {
        val currentWeekTimes = WeeklyHelper.getLastWeekRange()
        val preWeekTimes = WeeklyHelper.getPreviousWeekRange()
        // If either range is missing or has fewer than two entries, the load ends silently and the
        // view is never called.
        if (currentWeekTimes == null || currentWeekTimes.size < 2 || preWeekTimes == null || preWeekTimes.size < 2) {
            return;
        }

        // A single request covers both weeks, from the previous range's first entry to the current
        // range's second entry, both formatted as yyyyMMdd.
        recordDao?.getStepsRecordAsync(dateFormat.format(preWeekTimes[0]), dateFormat.format(currentWeekTimes[1]),
            object : PageLoadCallback<StepsRecordBean> {
                override fun onPageLoaded(list: MutableList<StepsRecordBean>?, pageId: Int, count: Int) {
                    val items = WeeklyHelper.fillWeekRecords(list)
                    view?.showWeeklySteps(filterPreWeek(items), filterCurrentWeek(items))
                }

                override fun onFailed(e: HttpFailedException?) {
                    view?.showTitle("")
                }
            })
    }

}
