/*
 * Shows a 305 dp wide reward dialog with a coin count, an OK button and a close button. Callers
 * set the text and listeners through setters before or after showing it. Each show() decides
 * whether to embed a native ad. The ad container is visible only when ads are allowed and material
 * for the placement is ready. A controller is created whenever ads are allowed and is asked to
 * show cached material.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.eldedor.android.mediation.api.ICustomMaterialView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController
import step.tracker.pedometer.stepcounter.bbase.material.display.EmbeddedDisplayBBaseImpl
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportNativeAdsHelper
import step.tracker.pedometer.stepcounter.taskcenter.material.CoinCustomEmbeddedViewImpl
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class DailyPopupRewardDialog : Dialog {

    /**
     * Uses the full-screen alert theme when no theme is given.
     */
    constructor(context: Context) : this(context, R.style.Dialog_Alert_Fullscreen)

    /**
     * Set in loadNativeAd only when ads are allowed, and replaced on each show; otherwise it stays
     * null.
     */
    private var materialController: IMaterialController? = null

    constructor(context: Context, themeId: Int) : super(context, themeId) {
        setContentView(R.layout.dialog_get_pop_daily_reward)

        val windowLayoutParams = window.attributes
        windowLayoutParams.width = ScreenUtil.dpToPx(context, 305f)
        window.attributes = windowLayoutParams
    }

    fun setCloseVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.close).visibility = visibility
    }

    fun setCoinCount(coinCount: Int) {
        findViewById<TextView>(R.id.coin_count).text = coinCount.toString()
    }

    fun setOkText(text: String) {
        findViewById<TextView>(R.id.ok).text = text
    }

    fun setOkClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.ok).setOnClickListener(listener)
    }

    fun setCloseClickListener(listener: DialogInterface.OnCancelListener?) {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            // Clicking close only forwards this dialog to the listener's onCancel and does not
            // dismiss it here; with a null listener the click does nothing.
            listener?.onCancel(this)
        }
    }

    override fun show() {
        super.show()
        DailyReportNativeAdsHelper.doNothing()
        loadNativeAd()
    }


    private fun loadNativeAd() {
        val placementId = FnMaterial.RECEIVECOIN_WINDOW_NATIVE.getMaterialId()

        // Both the report helper and the placement's own open switch must allow the ad.
        val allowShowNativeAd = DailyReportNativeAdsHelper.shouldShowNativeAd()
                && FnMaterial.RECEIVECOIN_WINDOW_NATIVE.isOpen()

        val hasNativeLoaded = bbase.hades().isMaterialReady(placementId)
        // For example, if ads are allowed but nothing is ready, the container is GONE while the
        // controller below is still created and showCache is still called.
        findViewById<CardView>(R.id.cardView_ad_container).visibility =
                if (allowShowNativeAd && hasNativeLoaded) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        if (allowShowNativeAd) {
            // Binds the placement to the embedded material view and supplies the callback that
            // builds its custom layout.
            materialController = FnMaterialControllers.embeddedUseBBase(
                    placementId,
                    findViewById<BBaseMaterialViewCompat>(R.id.hadesView_coin_material),
                    embeddedCallback
            )
            materialController?.showCache()
        }
    }

    private val embeddedCallback = object : EmbeddedDisplayBBaseImpl.EmbeddedCallback {
        override fun createCustomMaterialView(): ICustomMaterialView {
            // The custom material view is built with the dialog's own context.
            return CoinCustomEmbeddedViewImpl(context)
        }

    }


}
