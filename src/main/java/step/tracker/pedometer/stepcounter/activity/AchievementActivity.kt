/*
 * Shows the achievement screen and, when the A/B test is enabled and the ACHI_BACK_POP material is
 * open, shows that material's cached popup as the screen closes. onCreate resets the test before
 * preloadMaterial reads it. preloadMaterial checks the material's readiness through hades() on
 * creation. finish() then shows the popup.
 */
package step.tracker.pedometer.stepcounter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.common.AbTest
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class AchievementActivity : STBaseActivity() {

    companion object {
        private val TAG = "AchievementActivity"

        private fun getTag(): String {
            return TAG
        }
        /**
         * Launches the screen with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, AchievementActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout is set before AbTest.resetTest() and the preload, so the screen shows even if those
        // calls are slow.
        setContentView(R.layout.activity_achievement)

        AbTest.resetTest()

        preloadMaterial()
    }

    /**
     * Does nothing unless the test is enabled and the material is open. It displays only what the
     * popup controller already holds in cache and loads nothing itself.
     */
    private fun showBackPopup() {
        if (AbTest.isTestEnabled()) {
            val material = FnMaterial.ACHI_BACK_POP
            val mid = material.materialId
            if (material.isOpen) {
                val mat = FnMaterialControllers.popup(mid)
                mat.showCache()
            }
        }
    }

    /**
     * Uses the same test and material gates as showBackPopup. When the material is not ready it
     * passes the material id to destroyMaterial. A material that is already ready is left
     * untouched.
     */
    private fun preloadMaterial() {
        if (AbTest.isTestEnabled()) {
            bbase.logDebug(getTag(), "preload material")
            val material = FnMaterial.ACHI_BACK_POP
            val mid = material.materialId
            if (material.isOpen) {
                if (!bbase.hades().isMaterialReady(mid)) {
                    bbase.logDebug(getTag(), "do preload material")
                    bbase.hades().destroyMaterial(mid)
                }
            }
        }
    }


    /**
     * The popup is shown after super.finish(), so it appears as the page closes, and any code path
     * that finishes this activity reaches it.
     */
    override fun finish() {
        super.finish()
        showBackPopup()
    }

    /**
     * The back press is recorded with source "system" before the base handling runs, so the event
     * is logged even though the screen then closes.
     */
    override fun onBackPressed() {
        HiUsageRecorder.record("achievement_page_back", "system")
        super.onBackPressed()
    }

}
