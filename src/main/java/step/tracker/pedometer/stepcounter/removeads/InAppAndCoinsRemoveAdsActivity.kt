/*
 * Shows a remove-ads purchase screen with three plan cards: a yearly and a quarterly in-app plan
 * priced from billing SKU details, and a one-day plan paid with 200 coins. A "buy now" tap is
 * routed to whichever card is currently selected. The activity is the contract's view for
 * CoinsRemoveAdsPresenter and asks it to load the coin balance whenever the user is logged in: on
 * start, on a tap of the error layout, and on a login-state EventBus event. It keeps the balance
 * reported back to showPoints so buyWithCoins can check it before asking the presenter to remove
 * ads. Each card is restyled through a ViewHolder, and EventBus registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package step.tracker.pedometer.stepcounter.removeads

import android.app.ProgressDialog
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.daltedex.business.bbase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RemoveAdsDaoImpl
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class InAppAndCoinsRemoveAdsActivity : STBaseActivity(), View.OnClickListener, CoinsRemoveAdsContract.View {

    // view id of the plan that "buy now" acts on
    private var selectedPlanId: Int = R.id.one_year_vip
    /**
     * The card holders are created in initView and stay null until then, so every use goes through
     * ?.
     */
    private var oneYearViewHolder: ViewHolder? = null
    private var threeMonthViewHolder: ViewHolder? = null
    private var coinsViewHolder: ViewHolder? = null
    /**
     * Built in initView with a fixed message, so show and dismiss do nothing if they are called
     * before that.
     */
    private var progressDialog: ProgressDialog? = null
    private var presenter: CoinsRemoveAdsPresenter? = null
    /**
     * Last balance passed to showPoints. It stays 0 until a load succeeds, so a logged-in user
     * whose balance has not loaded yet gets the not-enough-coins message.
     */
    private var coins: Int = 0
    /**
     * Taken from the "entry" intent extra, or empty if the extra is absent. It is passed to the
     * tracking and purchase helpers.
     */
    private var mEntry: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_app_and_coins_remove_ads)
        // The presenter must exist before initView, because the error-layout listener set up there
        // calls it.
        presenter = CoinsRemoveAdsPresenter(this, RemoveAdsDaoImpl(), lifecycle)
        initView()
        bindClickListeners()
        mEntry = intent.getStringExtra("entry") ?: ""
        VipAbTestHelper.trackPageView("InAppAndCoinsRemoveAds", mEntry)

        // Needed for onMessageEvent to receive login changes; onDestroy undoes it.
        EventBus.getDefault().register(this)
        HiUsageRecorder.record("purchase_page_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs every time the screen becomes visible, so the balance is reloaded after returning from
     * the login screen.
     */
    override fun onStart() {
        super.onStart()
        if (STLoginManager.getInstance().isLoggedIn) {
            showPointsLoading()
            presenter?.loadPoints()
        }
    }

    /**
     * The loading and error layouts are toggled so that at most one of them is visible.
     */
    override fun showPointsLoading() {
        findViewById<View>(R.id.error_layout).visibility = View.INVISIBLE
        findViewById<View>(R.id.loading_layout).visibility = View.VISIBLE
    }

    override fun showPointsError() {
        findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.loading_layout).visibility = View.INVISIBLE
    }

    override fun showProgress() {
        progressDialog?.show()
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
    }

    override fun showMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * For example, 350 points gives the coins card "Your coins:350", the price text "200" and "1
     * Days", and hides both the loading and error layouts.
     */
    override fun showPoints(points: Int) {
        coins = points
        findViewById<View>(R.id.error_layout).visibility = View.INVISIBLE
        findViewById<View>(R.id.loading_layout).visibility = View.INVISIBLE
        coinsViewHolder?.setTexts("Your coins:$points", "200", "1 Days")
    }

    override fun onRemoveAdsSuccess() {
        VipAbTestHelper.trackBuyResult("InAppAndCoinsRemoveAds", "day", true)
    }

    override fun onRemoveAdsFailure() {
        VipAbTestHelper.trackBuyResult("InAppAndCoinsRemoveAds", "day", false)
    }

    /**
     * All three cards and the buy and back buttons share the single onClick handler.
     */
    private fun bindClickListeners() {
        findViewById<View>(R.id.three_month_vip).setOnClickListener(this)
        findViewById<View>(R.id.one_year_vip).setOnClickListener(this)
        findViewById<View>(R.id.coins_remove_ads_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.buy_now).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_icon).setOnClickListener(this)
    }

    fun initView() {
        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage("processing...")

        // The !! throws if the billing helper has no instance, so it must be set up before this
        // screen opens. createPrice turns the SKU into the original and preferential price strings
        // shown on the card.
        val oneYear = BillingKitHelper.obtainInstance()!!.findSkuDetails("yearly_premium")
        val price = BillingKitHelper.createPrice(oneYear, 2.99f, 5.99f)
        val yearVip = findViewById<View>(R.id.one_year_vip)
        oneYearViewHolder = ViewHolder(yearVip)
        oneYearViewHolder?.setTexts(price.originalPrice, price.preferentialPrice, String.format(getString(R.string.months), "12"))

        val threeMonthSkuDetails = BillingKitHelper.obtainInstance()!!.findSkuDetails("quarterly_premium")
        val threePrice = BillingKitHelper.createPrice(threeMonthSkuDetails, 0.99f, 1.99f)
        val threeMonthVip = findViewById<View>(R.id.three_month_vip)
        threeMonthViewHolder = ViewHolder(threeMonthVip)
        threeMonthViewHolder?.setTexts(threePrice.originalPrice, threePrice.preferentialPrice, String.format(getString(R.string.months), "3"))

        val coinsVip = findViewById<View>(R.id.coins_remove_ads_vip)
        coinsViewHolder = ViewHolder(coinsVip)
        // The first text starts empty and is filled with the balance by showPoints.
        coinsViewHolder?.setTexts("", "200", "1 ${getString(R.string.days)}")
        // Tapping the error layout retries the balance load.
        findViewById<View>(R.id.error_layout).setOnClickListener {
            showPointsLoading()
            presenter?.loadPoints()
        }
        // The yearly plan starts selected, which matches the initial selectedPlanId.
        selectOneYearPlan()
    }

    /**
     * Tapping a card only changes the selection; a purchase starts only from buy_now.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_icon -> {
                onBackPressed()
            }
            R.id.buy_now -> {
                when (selectedPlanId) {
                    R.id.coins_remove_ads_vip -> buyWithCoins()
                    R.id.one_year_vip -> VipAbTestHelper.buyYearVip(this, mEntry, "InAppAndCoinsRemoveAds")
                    R.id.three_month_vip -> VipAbTestHelper.buyQuarterVip(this, mEntry, "InAppAndCoinsRemoveAds")
                }
            }
            R.id.coins_remove_ads_vip -> selectCoinsPlan()
            R.id.one_year_vip -> selectOneYearPlan()
            R.id.three_month_vip -> selectThreeMonthPlan()
        }
    }

    /**
     * The click is tracked before any check. A logged-out user is sent to login; otherwise a
     * balance of 150 shows the not-enough-coins message, while 200 or more calls
     * presenter.removeAds.
     */
    private fun buyWithCoins() {
        VipAbTestHelper.trackBuyClick("InAppAndCoinsRemoveAds", mEntry, "day")
        if (STLoginManager.getInstance().isLoggedIn) {
            if (coins < 200) {
                val msg = getString(R.string.not_enough_coins)
                showMessage(msg)
            } else {
                presenter?.removeAds()
            }
        } else {
            STNavigator.startLoginFromSource(this, "InAppAndCoinsRemoveAds")
        }
    }

    /**
     * Finishes directly instead of using the default back behaviour.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Each select method marks exactly one card selected and the other two unselected. The isOld
     * flag is true only for the coins card, which keeps its price unit visible; the in-app cards
     * hide it and strike through their original price.
     */
    private fun selectCoinsPlan() {
        oneYearViewHolder?.setUnselected(false)
        threeMonthViewHolder?.setUnselected(false)
        coinsViewHolder?.setSelected(true)
        selectedPlanId = R.id.coins_remove_ads_vip
    }

    private fun selectThreeMonthPlan() {
        oneYearViewHolder?.setUnselected(false)
        coinsViewHolder?.setUnselected(true)
        threeMonthViewHolder?.setSelected(false)
        selectedPlanId = R.id.three_month_vip
    }

    private fun selectOneYearPlan() {
        coinsViewHolder?.setUnselected(true)
        threeMonthViewHolder?.setUnselected(false)
        oneYearViewHolder?.setSelected(false)
        selectedPlanId = R.id.one_year_vip
    }

    /**
     * Delivered on the main thread. Only LOGIN_STATE_CHANGED is handled, and it reloads the
     * balance only when the new state is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> if (STLoginManager.getInstance().isLoggedIn) {
                showPointsLoading()
                presenter?.loadPoints()
            }
            else -> {}
        }
    }

    /**
     * Looks up the card's child views once. Each card layout must contain all six ids, otherwise
     * assigning the lookup result to these non-null fields throws.
     */
    class ViewHolder(private val view: View) {
        private val newsIcon: ImageView = view.findViewById(R.id.news_icon)
        private val selectIcon: ImageView = view.findViewById(R.id.select_icon)
        private val originalPrice: TextView = view.findViewById(R.id.original_price)
        private val preferentialPrice: TextView = view.findViewById(R.id.preferential_price)
        private val description: TextView = view.findViewById(R.id.description)
        private val priceUnit: TextView = view.findViewById(R.id.price_unit)

        /**
         * Selected style: filled background, white text and a visible check icon. With isOld
         * false, the paint flags are set to only the strike-through flag.
         */
        fun setSelected(isOld: Boolean) {
            view.setBackgroundResource(R.drawable.bg_vip_blue_corner_r5)
            originalPrice.setTextColor(
                    bbase.getApplication().resources.getColor(R.color.white_60))
            preferentialPrice.setTextColor(
                    bbase.getApplication().resources.getColor(R.color.white))
            description.setTextColor(
                    bbase.getApplication().resources.getColor(R.color.white))
            priceUnit.setTextColor(
                    bbase.getApplication().resources.getColor(R.color.white))
            selectIcon.visibility = View.VISIBLE
            if (isOld) {
                priceUnit.visibility = View.VISIBLE
            } else {
                priceUnit.visibility = View.GONE
                originalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        /**
         * Unselected style: outlined background, coloured text and a hidden check icon. The same
         * isOld branch applies, so a strike-through is never cleared once it is set.
         */
        fun setUnselected(isOld: Boolean) {
            view.setBackgroundResource(R.drawable.bg_remove_ads_blue_stoke_r5)
            originalPrice.setTextColor(
                    bbase.getApplication().resources.getColor(R.color.color_a7abae))
            preferentialPrice.setTextColor(bbase.getApplication().resources.getColor(R.color.color_f75b27))
            priceUnit.setTextColor(bbase.getApplication().resources.getColor(R.color.color_f75b27))
            description.setTextColor(bbase.getApplication().resources.getColor(R.color.color_3b4144))
            selectIcon.visibility = View.GONE
            if (isOld) {
                priceUnit.visibility = View.VISIBLE
            } else {
                priceUnit.visibility = View.GONE
                originalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        /**
         * Arguments go, in order, to the original price, the preferential price and the
         * description.
         */
        fun setTexts(originPriceText: String, preferentialPriceText: String, descText: String) {
            originalPrice.text = originPriceText
            preferentialPrice.text = preferentialPriceText
            description.text = descText
        }

    }

    companion object {
        private const val TAG = "InAppAndCoinsRemoveAds"
    }
}
