/*
 * A dialog in the Dialog_Alert_Fullscreen style, with its window narrowed to 300dp, that records a
 * show and an OK click through HiUsageHelper and ties one popup material to its lifetime. show()
 * builds and preloads a popup controller for PAUSE_STEP_COUNT_NEW_NATIVE when that material is
 * open, and any dismissal afterwards shows the cached popup and requests another.
 */
package step.tracker.pedometer.stepcounter.reform.main.ads

import android.app.Dialog
import android.content.Context
import android.widget.Button
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class PauseStepCountingDg(context: Context) : Dialog(context, R.style.Dialog_Alert_Fullscreen) {
    private var materialController: IMaterialController? = null
    val material = FnMaterial.PAUSE_STEP_COUNT_NEW_NATIVE

    init {
        setContentView(R.layout.pause_step_count_dg)
        val params = window!!.attributes
        params.width = ScreenUtil.dpToPx(context, 300f)
        window!!.attributes = params
        // Runs on every dismissal, not only the OK button, so back presses also reach the popup;
        // if show() never built a controller, the null-safe calls do nothing.
        setOnDismissListener { showCachedAndRequest() }

        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            HiUsageHelper.recordAction("step_pause_dialog", "click_ok")
            dismiss()
        }
    }

    override fun show() {
        super.show()
        HiUsageHelper.recordAction("step_pause_dialog", "show")
        loadController()
    }

    private fun loadController() {
        if (material.isOpen) {
            materialController = FnMaterialControllers.popup(material.materialId)
            materialController?.preload()
        }
    }

    private fun showCachedAndRequest() {
        if (material.isOpen) {
            materialController?.showCache()
            materialController?.request()
        }
    }
}
