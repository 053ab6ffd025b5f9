/*
 * Links a clock-in view that shows the count with its activation status, title, subtitle and date
 * to a presenter that loads the data and switches refreshing and compact modes.
 */
package step.tracker.pedometer.stepcounter.clockin

interface ClockInContract {

    interface View {
        fun showCountWithStatus(count: Int, isActivated: Boolean)
        fun showClockInCount(count: Int)
        fun showTitle(title: String)
        fun showSubtitle(subtitle: String?)
        fun showDate(date: String?)
    }

    interface Presenter {
        fun loadClockInData()

        fun setRefreshing(refreshing: Boolean)
        fun setCompact(compact: Boolean)
    }

}
