/*
 * Builds a full-screen, non-cancelable purchase dialog that offers removing ads for a year. The
 * layout is picked by an A/B flag at construction. The caller then fills in the current price and
 * a struck-through original price with updatePrices, and attaches the purchase action with
 * setBtnClickListener. The close button records a usage event and dismisses the dialog.
 */
package step.tracker.pedometer.stepcounter.billingkit

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.SkuDetails
import com.daltedex.business.bbase
import java.math.BigDecimal
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.BillingDialogABHelper

class BillingKitDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.Dialog_Fullscreen) :
    Dialog(context, themeResId) {

    init {
        if (BillingDialogABHelper.isAdPopupUiVariantB()) {
            setContentView(R.layout.dialog_billing_kit)
        } else {
        setContentView(R.layout.dialog_billing_kit_old)
        }
        findViewById<TextView>(R.id.year).text  = "/" + this.context.getText(R.string.year)
        // Because the dialog can't be cancelled, back presses and outside touches do nothing, so
        // the close button is the only built-in way out.
        this.setCancelable(false)
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            bbase.getUsage().recordEvent("Buy_Remove_Ads_Close_Click")
            dismiss()
        }
    }

    fun updatePrices(details: SkuDetails?, defaultCurrentPrice: Float, defaultOriginPrice: Float) {
        if (details != null) {
            val priceAmountMicros = details.priceAmountMicros
            var priceCurrencyCode = details.priceCurrencyCode

            // The configured defaults are shown exactly when the store price is in USD and its
            // micros equal the default times one million; otherwise the price is taken from the
            // store data.
            if (TextUtils.equals("USD", priceCurrencyCode) &&
                priceAmountMicros.toFloat() == defaultCurrentPrice * 1000000) {
                findViewById<TextView>(R.id.current_price).setText("$$defaultCurrentPrice")
                findViewById<TextView>(R.id.origin_price).setText("$$defaultOriginPrice")
            } else {
                // The origin price shown is twice the store price.
                val currentPrice = BigDecimal(1.0 * priceAmountMicros / 1000000)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                val originPrice = BigDecimal(2.0 * priceAmountMicros / 1000000)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                // Only USD and HKD get a symbol; any other currency code, such as EUR, is prefixed
                // as-is, giving text like "EUR3.49".
                if (TextUtils.equals("USD", priceCurrencyCode)) {
                    priceCurrencyCode = "$"
                } else if (TextUtils.equals("HKD", priceCurrencyCode)) {
                    priceCurrencyCode = "HK$"
                }
                findViewById<TextView>(R.id.current_price).setText("$priceCurrencyCode${currentPrice.toDouble()}")
                findViewById<TextView>(R.id.origin_price).setText("$priceCurrencyCode${originPrice.toDouble()}")
            }
        } else {
            findViewById<TextView>(R.id.current_price).setText("$$defaultCurrentPrice")
            findViewById<TextView>(R.id.origin_price).setText("$$defaultOriginPrice")
        }
        // The origin price is drawn struck through on every path.
        findViewById<TextView>(R.id.origin_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setBtnClickListener(click: View.OnClickListener) {
        findViewById<LinearLayout>(R.id.btn).setOnClickListener(click)
    }
}
