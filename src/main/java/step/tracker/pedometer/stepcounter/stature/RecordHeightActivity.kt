/*
 * Height-editing sheet built on the shared BMI factor screen, with the ruler in height mode.
 * showBmi keeps the loaded record and loads its height in centimetres plus the inch conversion
 * into the ruler. readBmi builds a new SMBMI from the ruler's height and unit, copies weight,
 * weight unit and target weight from the kept record, and stamps it with the current time.
 */
package step.tracker.pedometer.stepcounter.stature

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.utils.CUtils

class RecordHeightActivity : ChangeBmiFactorBaseActivity() {
    companion object {
        /**
         * Opens the sheet with the same slide animations that finish uses on close.
         */
        fun start(context: Context) {
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            ActivityCompat.startActivity(
                context,
                Intent(context, RecordHeightActivity::class.java),
                options.toBundle()
            )
        }
    }

    override fun recordBmi(bmi: SMBMI?) {
        BmiSetRecorder.recordChange(
            BmiSetRecorder.Where.Height,
            bmi?.weightInKg,
            bmi?.heightInCm,
            bmi?.targetWeightInKg
        )
    }

    override fun showBmi(bmi: SMBMI) {
        this.bmi = bmi
        rulerView?.setValue(bmi.heightInCm, CUtils.cmToInch(bmi.heightInCm), bmi.isHeightMetric)
    }

    override fun readBmi(): SMBMI? {
        // This requires both the ruler and a record kept by showBmi, and the non-null assertions
        // throw if either is missing.
        val result = rulerView!!.getResult()
        return SMBMI(
            result.value,
            bmi!!.weightInKg,
            System.currentTimeMillis(),
            result.isMetric,
            bmi!!.isWeightMetric,
            bmi!!.targetWeightInKg
        )
    }

    override fun getTitleRes(): Int = R.string.height
    /**
     * False puts the shared ruler into height mode rather than weight mode.
     */
    override fun isMetric(): Boolean = false

}
