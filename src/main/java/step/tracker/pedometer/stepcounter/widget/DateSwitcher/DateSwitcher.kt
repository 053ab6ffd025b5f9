/*
 * A compound view that shows one date period (year, month or week) with previous and next buttons
 * that step through periods between a min and a max time. All period arithmetic goes to a
 * DateCalculator chosen by mode. That calculator keeps its own copy of the current period, which
 * the view mirrors in currentInterval. So after creating a new calculator, the view must call
 * getIntervalFor before stepping or testing limits. Each change redraws the label and buttons,
 * then notifies the listeners.
 */
package step.tracker.pedometer.stepcounter.widget.DateSwitcher

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.DateInterval
import step.tracker.pedometer.stepcounter.utils.DateUtils
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils

class DateSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleRes) {


    companion object {
        const val TAG = "DateSwitcher"

        const val MODE_YEAR = 0
        const val MODE_MONTH = 1
        const val MODE_WEEK = 2
    }

    /**
     * Set in init from the first styleable attribute, whose fallback there is MODE_YEAR; any value
     * other than the three modes gets week behaviour.
     */
    private var switchMode = MODE_MONTH
    private var calculator: DateCalculator? = null

    private var minTime = 0L
    private var maxTime = System.currentTimeMillis()
    private var currentInterval = DateInterval(0, System.currentTimeMillis())

    /**
     * Net count of steps since construction or the last reset in setInterval: previous adds 1 and
     * next subtracts 1, so two previous then one next gives 1. It is passed to OnDateChangeLis as
     * flip.
     */
    private var index = 0

    /**
     * These are assigned after construction, so the notifications sent during init reach neither
     * listener.
     */
    var mOnYearEdge: OnYearEdge? = null
    var mOnDateChange: OnDateChangeLis? = null

    init {
        View.inflate(context, R.layout.date_switcher_layout, this)
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DateSwitcher, 0, 0)
        try {
            switchMode = typedArray.getInteger(0, MODE_YEAR)
        } finally {
            typedArray.recycle()
        }
        createCalculator()
        reloadInterval()
        initListeners()
    }

    /**
     * Rebuilds the calculator and seeds it from the end of the current period, so the new mode
     * shows the period containing that instant; index is kept.
     */
    fun setSwitchMode(mode: Int) {
        this.switchMode = mode
        createCalculator()
        reloadInterval()
    }

    /**
     * @param start include
     * @param end include
     */
    fun setInterval(start: Long, end: Long) {
        if (start > end) {
            throw IllegalArgumentException("start $start should not bigger than end $end")
        }
        // If the shown period reaches outside the new bounds, it is replaced by one ending at end,
        // so reloadInterval snaps to the period containing end and the step count restarts.
        if (currentInterval.begin < start || currentInterval.end > end){
            currentInterval = DateInterval(0, end)
            index = 0
        }
        minTime = start
        maxTime = end
        reloadInterval()
    }

    private fun createCalculator() {
        calculator = when (switchMode) {
            MODE_YEAR -> {
                YearCalculator()
            }
            MODE_MONTH -> {
                MonthCalculator()
            }
            MODE_WEEK -> {
                WeekCalculator()
            }
            else -> {
                WeekCalculator()
            }
        }
    }

    private fun reloadInterval() {
        // This must run after every createCalculator, because the calculator's stepping and limit
        // checks read the state this call sets.
        currentInterval = calculator!!.getIntervalFor(currentInterval.end)
        updateDisplay()
    }

    private fun updateDisplay() {
        showInterval(currentInterval)

        bbase.logDebug(TAG, "${this.switchMode} start ${currentInterval.begin}  ${DateUtils.formatDate(currentInterval.begin)}  end ${currentInterval.end} ${DateUtils.formatDate(currentInterval.end)} index $index")

        if (switchMode == MODE_MONTH){
            mOnYearEdge?.onYearEdgeReached(SMDateUtils.isYearEdge(currentInterval.begin), SMDateUtils.getYear(currentInterval.begin))
        }
        mOnDateChange?.onDateChange(currentInterval.begin, currentInterval.end, index)
    }

    private fun showInterval(item: DateInterval) {
        findViewById<TextView>(R.id.tv_date).text = when (switchMode) {
            MODE_YEAR -> {
                SMDateUtils.getYear(item.begin).toString()
            }
            MODE_MONTH -> {
                SMDateUtils.getMonthAbbr(item.begin)
            }
            MODE_WEEK -> {
                "${SMDateUtils.formatShortDate(currentInterval.begin)} - ${SMDateUtils.formatShortDate(currentInterval.end)}"
            }
            else -> {
                "${SMDateUtils.formatShortDate(currentInterval.begin)} - ${SMDateUtils.formatShortDate(currentInterval.end)}"
            }
        }

        // The buttons are hidden rather than disabled, so their space in the layout is kept; the
        // click handlers repeat the same checks.
        findViewById<Button>(R.id.btn_pre).visibility = if (calculator!!.isStartLimit(minTime)) View.INVISIBLE else View.VISIBLE
        findViewById<Button>(R.id.btn_next).visibility = if (calculator!!.isEndLimit(maxTime)) View.INVISIBLE else View.VISIBLE
    }

    private fun initListeners() {
        findViewById<Button>(R.id.btn_pre).setOnClickListener {
            if (calculator!!.isStartLimit(minTime)) {
                return@setOnClickListener
            }
            index++
            currentInterval = calculator!!.getPreviousInterval()

            updateDisplay()
        }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (calculator!!.isEndLimit(maxTime)) {
                return@setOnClickListener
            }

            index--
            currentInterval = calculator!!.getNextInterval()

            updateDisplay()
        }
    }

    interface OnDateChangeLis{
        fun onDateChange(start : Long, end : Long, flip : Int)
    }

    interface OnYearEdge {
        fun onYearEdgeReached(edge: Boolean, position: Int)
    }
}
