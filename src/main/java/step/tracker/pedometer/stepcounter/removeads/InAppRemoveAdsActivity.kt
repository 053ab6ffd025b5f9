/*
 * Shows a paywall offering a twelve-month and a three-month remove-ads plan and starts the
 * purchase for the selected one. onCreate fills both plan cards with prices from BillingKitHelper,
 * selects the yearly plan, reads the "entry" extra and reports a page view. Each card is wrapped
 * in a ViewHolder that toggles its selected styling, and selectedPlanId, set only by the two
 * select methods, decides which purchase the buy button starts.
 */
package step.tracker.pedometer.stepcounter.removeads

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltedex.business.bbase
import kotlinx.android.synthetic.main.activity_in_app_remove_ads.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper

class InAppRemoveAdsActivity : STBaseActivity(), View.OnClickListener {
    private var oneYearHolder: ViewHolder? = null
    private var threeMonthHolder: ViewHolder? = null
    /**
     * Forced to an empty string in onCreate when the extra is missing, so the non-null assertions
     * in onCreate and onClick do not throw.
     */
    private var entry: String? = null

    /**
     * Starts as the yearly card's id, matching the selection that loadPrices applies.
     */
    private var selectedPlanId = R.id.one_year_vip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_app_remove_ads)
        loadPrices()
        bindClickListeners()
        entry = intent.getStringExtra("entry")
        if (entry == null) {
            entry = ""
        }
        VipAbTestHelper.trackPageView(TAG, entry!!)
    }

    private fun bindClickListeners() {
        three_month_vip.setOnClickListener(this)
        one_year_vip.setOnClickListener(this)
        buy_now.setOnClickListener(this)
        back_icon.setOnClickListener(this)
    }

    fun loadPrices() {
        // Each plan turns the SKU details for its product id, together with two float amounts,
        // into an original and a preferential price; the description formats the months string
        // with 12 here and 3 below.
        val helper = BillingKitHelper.obtainInstance()!!
        val skuDetails = helper.findSkuDetails("yearly_premium")
        val price = BillingKitHelper.createPrice( skuDetails, 2.99f, 5.99f)
        oneYearHolder = ViewHolder(one_year_vip)
        oneYearHolder?.bindPrices(price.originalPrice, price.preferentialPrice, String.format(getString(R.string.months), "12"))

        val helper1 = BillingKitHelper.obtainInstance()!!
        val skuDetails1 = helper1.findSkuDetails("quarterly_premium")
        val price1 = BillingKitHelper.createPrice( skuDetails1, 0.99f, 1.99f)
        threeMonthHolder = ViewHolder(three_month_vip)
        threeMonthHolder?.bindPrices(price1.originalPrice, price1.preferentialPrice, String.format(getString(R.string.months), "3"))

        // Runs after both holders exist, leaving the three-month card unselected with its news
        // icon visible.
        selectOneYear()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_icon -> onBackPressed()
            R.id.one_year_vip -> selectOneYear()
            R.id.three_month_vip -> selectThreeMonth()
            // No purchase starts if selectedPlanId matches neither card.
            R.id.buy_now -> {
                if (selectedPlanId == R.id.three_month_vip) {
                    VipAbTestHelper.buyQuarterVip(this, entry!!, TAG)
                } else if (selectedPlanId == R.id.one_year_vip) {
                    VipAbTestHelper.buyYearVip(this, entry!!, TAG)
                }
            }
        }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun selectThreeMonth() {
        // False leaves the yearly card's news icon as select left it, hidden.
        oneYearHolder?.deselect(false)
        threeMonthHolder?.select()
        selectedPlanId = R.id.three_month_vip
    }

    private fun selectOneYear() {
        threeMonthHolder?.deselect(true)
        oneYearHolder?.select()
        selectedPlanId = R.id.one_year_vip
    }

    class ViewHolder(private val rootView: View) {
        private val newsIcon = rootView.findViewById<ImageView>(R.id.news_icon)
        private val selectIcon = rootView.findViewById<ImageView>(R.id.select_icon)
        /**
         * Assigning the flags makes strike-through the only paint flag, crossing out the original
         * price.
         */
        private val originalPrice = rootView.findViewById<TextView>(R.id.original_price).apply {
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        private val preferentialPrice = rootView.findViewById<TextView>(R.id.preferential_price)
        private val descText = rootView.findViewById<TextView>(R.id.description)

        /**
         * Selected look: highlighted background, white text with a dimmer original price, check
         * icon shown and news icon hidden.
         */
        fun select() {

            rootView.setBackgroundResource(R.drawable.bg_vip_blue_corner_r5)

            originalPrice.setTextColor(bbase.getApplication().resources.getColor(R.color.white_60))
            preferentialPrice.setTextColor(bbase.getApplication().resources.getColor(R.color.white))
            descText.setTextColor(bbase.getApplication().resources.getColor(R.color.white))

            selectIcon.visibility = View.VISIBLE
            newsIcon.visibility = View.GONE
        }

        /**
         * Outlined background and darker text; the news icon is only made visible on request,
         * never hidden here.
         */
        fun deselect(shouldShowNewsIcon : Boolean) {

            rootView.setBackgroundResource(R.drawable.bg_remove_ads_blue_stoke_r5)

            originalPrice.setTextColor(bbase.getApplication().resources.getColor(R.color.color_a7abae))
            preferentialPrice.setTextColor(bbase.getApplication().resources.getColor(R.color.color_252135))
            descText.setTextColor(bbase.getApplication().resources.getColor(R.color.color_3b4144))

            selectIcon.visibility = View.GONE
            if (shouldShowNewsIcon) {
                newsIcon.visibility = View.VISIBLE
            }
        }

        /**
         * The descText parameter shadows the field, hence this. to reach the TextViews.
         */
        fun bindPrices(originPriceText: String, preferentialPriceText: String, descText: String) {
            this.originalPrice.text = originPriceText
            this.preferentialPrice.text = preferentialPriceText
            this.descText.text = descText
        }
    }

    companion object {
        private const val TAG = "InAppRemoveAds"
    }
}
