/*
 * A screen for editing the target weight on the shared ruler. It shows the stored target, or 60 kg
 * when none is set, and builds a new SMBMI that keeps height, weight and unit flags and takes the
 * target from the ruler.
 */
package step.tracker.pedometer.stepcounter.stature

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.utils.CUtils

class RecordTargetWeightActivity : ChangeBmiFactorBaseActivity() {

    override fun showBmi(bmi: SMBMI) {
        this.bmi = bmi
        // -1 means no target weight has been set yet; fall back to 60 kg
        val weight = if (bmi!!.targetWeightInKg == -1f) {
            60f
        } else {
            bmi!!.targetWeightInKg
        }
        // The ruler gets kilograms, the pound conversion and the weight-unit flag, so it can show
        // either unit.
        rulerView?.setValue(weight, CUtils.kgToLb(weight), bmi.isWeightMetric)
    }

    override fun readBmi(): SMBMI? {
        val result = rulerView!!.result
        // The new SMBMI is stamped with the current time, and the ruler value becomes its target
        // weight.
        return SMBMI(bmi!!.heightInCm, bmi!!.weightInKg, System.currentTimeMillis(), bmi!!.isHeightMetric, bmi!!.isWeightMetric, result.value)
    }

    override fun recordBmi(bmi: SMBMI?) {
        BmiSetRecorder.recordChange(BmiSetRecorder.Where.TargetWeight,
                bmi?.weightInKg, bmi?.heightInCm, bmi?.targetWeightInKg)
    }

    override fun getTitleRes() = R.string.target_weight

    override fun isMetric() = true

    companion object {
        fun launch(context: Context) {
            // The screen opens with a slide-in-from-bottom animation.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            ActivityCompat.startActivity(context, Intent(context, RecordTargetWeightActivity::class.java), options.toBundle())
        }
    }
}
