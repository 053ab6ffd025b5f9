/*
 * Pairs a presenter that loads weekly data with a view that shows a last-week title and both
 * weeks' step records.
 */
package step.tracker.pedometer.stepcounter.weekly

import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean

interface WeeklyContract {
    interface Presenter {
        fun loadData()
    }

    interface View {
        fun showTitle(
            lastWeekTitle : String
        )

        fun showWeeklySteps(
            thisWeekSteps: List<StepsRecordBean>,
            lastWeekSteps: List<StepsRecordBean>
        )
    }
}
