/*
 * Draws a four-step coin-claim strip for the daily report and reports taps on its claim text. The
 * layout is inflated once, and the eight slot images and the text view are then looked up and kept
 * in fields. setCoinState(state) redraws the strip from one integer. It shows the background only
 * for slot `state` and marks each earlier slot as claimed. The host registers a
 * DailyReportCoinsLisenner with setListener and detaches it with clearListener.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R

/**
 * 每日报告中的金币领取view
 */
class DailyReportCoinsView : RelativeLayout {

    /**
     * Highlight backgrounds for the four slots. setCoinState makes at most one of them VISIBLE at
     * a time.
     */
    private var coinBgOne: ImageView? = null
    private var coinBgTwo: ImageView? = null
    private var coinBgThree: ImageView? = null
    private var coinBgFour: ImageView? = null

    /**
     * Coin images for the four slots. Each is switched between an amount image and the claimed
     * image.
     */
    private var coinGetOne: ImageView? = null
    private var coinGetTwo: ImageView? = null
    private var coinGetThree: ImageView? = null
    private var coinGetFour: ImageView? = null

    private var coinsText: TextView? = null

    /**
     * Nullable so that clearListener can detach the host. A tap made while it is null does
     * nothing.
     */
    private var listener: DailyReportCoinsLisenner? = null

    constructor(context: Context) : super(context, null)

    /**
     * Inflates the layout before wiring the click, because initListeners needs the coinsText found
     * by initViews. The one-argument constructor does neither step, so in that case every field
     * stays null and each ?. call below is skipped.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
        initListeners()
    }

    private fun initViews(context: Context) {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so findViewById below can search them.
        LayoutInflater.from(context).inflate(R.layout.layout_daily_report_coins, this)

        coinBgOne = findViewById(R.id.imgv_report_coin_bg_one)
        coinBgTwo = findViewById(R.id.imgv_report_coin_bg_two)
        coinBgThree = findViewById(R.id.imgv_report_coin_bg_three)
        coinBgFour = findViewById(R.id.imgv_report_coin_bg_four)

        coinGetOne = findViewById(R.id.imgv_report_get_coin_one)
        coinGetTwo = findViewById(R.id.imgv_report_get_coin_two)
        coinGetThree = findViewById(R.id.imgv_report_get_coin_three)
        coinGetFour = findViewById(R.id.imgv_report_get_coin_four)

        coinsText = findViewById(R.id.tv_report_get_coins)
    }

    fun setListener(listener: DailyReportCoinsLisenner) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * Expected range is 0..3. The slot at index `state` is highlighted and every earlier slot
     * shows report_coins_got. For example, state 2 gives: slots one and two claimed, background
     * three shown, slot three still twenty. The fourth slot always keeps report_coins_fouty, even
     * when it is highlighted.
     */
    fun setCoinState(state: Int) {

        when (state) {
            0 -> {
                coinBgOne?.setVisibility(View.VISIBLE)
                coinBgTwo?.setVisibility(View.GONE)
                coinBgThree?.setVisibility(View.GONE)
                coinBgFour?.setVisibility(View.GONE)

                coinGetOne?.setImageResource(R.drawable.report_coins_twenty)
                coinGetTwo?.setImageResource(R.drawable.report_coins_twenty)
                coinGetThree?.setImageResource(R.drawable.report_coins_twenty)
                coinGetFour?.setImageResource(R.drawable.report_coins_fouty)
            }
            1 -> {
                coinBgOne?.setVisibility(View.GONE)
                coinBgTwo?.setVisibility(View.VISIBLE)
                coinBgThree?.setVisibility(View.GONE)
                coinBgFour?.setVisibility(View.GONE)

                coinGetOne?.setImageResource(R.drawable.report_coins_got)
                coinGetTwo?.setImageResource(R.drawable.report_coins_twenty)
                coinGetThree?.setImageResource(R.drawable.report_coins_twenty)
                coinGetFour?.setImageResource(R.drawable.report_coins_fouty)
            }
            2 -> {
                coinBgOne?.setVisibility(View.GONE)
                coinBgTwo?.setVisibility(View.GONE)
                coinBgThree?.setVisibility(View.VISIBLE)
                coinBgFour?.setVisibility(View.GONE)

                coinGetOne?.setImageResource(R.drawable.report_coins_got)
                coinGetTwo?.setImageResource(R.drawable.report_coins_got)
                coinGetThree?.setImageResource(R.drawable.report_coins_twenty)
                coinGetFour?.setImageResource(R.drawable.report_coins_fouty)
            }
            3 -> {
                coinBgOne?.setVisibility(View.GONE)
                coinBgTwo?.setVisibility(View.GONE)
                coinBgThree?.setVisibility(View.GONE)
                coinBgFour?.setVisibility(View.VISIBLE)

                coinGetOne?.setImageResource(R.drawable.report_coins_got)
                coinGetTwo?.setImageResource(R.drawable.report_coins_got)
                coinGetThree?.setImageResource(R.drawable.report_coins_got)
                coinGetFour?.setImageResource(R.drawable.report_coins_fouty)
            }
            else -> {
                coinBgOne?.setVisibility(View.GONE)
                coinBgTwo?.setVisibility(View.GONE)
                coinBgThree?.setVisibility(View.GONE)
                coinBgFour?.setVisibility(View.VISIBLE)

                coinGetOne?.setImageResource(R.drawable.report_coins_got)
                coinGetTwo?.setImageResource(R.drawable.report_coins_got)
                coinGetThree?.setImageResource(R.drawable.report_coins_got)
                coinGetFour?.setImageResource(R.drawable.report_coins_fouty)
            }
        }
    }

    private fun initListeners() {
        // Only the text view is clickable. The slot images themselves have no click handling.
        coinsText?.setOnClickListener(View.OnClickListener {
            // Reads the listener at click time, so a later setListener or clearListener takes
            // effect without rewiring the view.
            this@DailyReportCoinsView.listener?.gotoGetCoinsClick()
        })
    }

    interface DailyReportCoinsLisenner {
        fun gotoGetCoinsClick()
    }

}
