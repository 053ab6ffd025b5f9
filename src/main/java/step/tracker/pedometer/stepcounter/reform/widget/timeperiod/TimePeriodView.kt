/*
 * Inflates a three-tab week/month/year selector and reports which period the user picks. The tab
 * views go to a SingleHighlightWidget. Its index callbacks are turned into TimePeriod values here,
 * stored in currentPage and passed to tabSelectCallback. Taps on the tab that is already selected
 * are ignored.
 */
package step.tracker.pedometer.stepcounter.reform.widget.timeperiod

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import step.tracker.pedometer.stepcounter.R

class TimePeriodView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int  = 0)
    : FrameLayout(ctx, attrs, defStyleAttr){
        var tabSelectCallback:TimePeriodCallback? = null
    private val highlightWidget = SingleHighlightWidget()

    var currentPage = TimePeriod.WEEK
    private val tabCallback = object : SelectCallback{
        override fun onItemSelected(index: Int) {
            // The index follows the list order built in init, so 1 is the month tab; any index
            // other than 0 or 1 falls to YEAR.
            currentPage = when(index){
                0 -> TimePeriod.WEEK
                1 -> TimePeriod.MONTH
                else -> TimePeriod.YEAR
            }
            tabSelectCallback?.onPeriodSelected(currentPage)
        }

        override fun onItemReselected(index: Int) {}
    }

    init {
        View.inflate(ctx, R.layout.time_period_view, this)
        val list = listOf<View>(
                findViewById(R.id.tv_week),
                findViewById(R.id.tv_month),
                findViewById(R.id.tv_year)
        )
        // Starts on index 0, the week tab, which matches the default of currentPage; no callback
        // fires here.
        highlightWidget.setData(list)
        highlightWidget.callback = tabCallback
    }

    interface TimePeriodCallback{
        fun onPeriodSelected(period:TimePeriod)
    }
}
