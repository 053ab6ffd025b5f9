/*
 * A screen for editing the current weight on the shared ruler. It shows the stored weight in
 * kilograms and pounds and builds a new SMBMI whose weight and weight-unit flag come from the
 * ruler.
 */
package step.tracker.pedometer.stepcounter.stature

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI

class RecordWeightActivity : ChangeBmiFactorBaseActivity() {

    override fun showBmi(bmi: SMBMI) {
        this.bmi = bmi
        rulerView?.setValue(bmi.weightInKg, bmi.getWeightInPound(), bmi.isWeightMetric)
    }

    override fun readBmi(): SMBMI? {
        val result = rulerView!!.result
        // Height, height unit and target weight carry over unchanged. Only the weight, its unit
        // flag and the timestamp are new.
        return SMBMI(bmi!!.heightInCm, result.value, System.currentTimeMillis(), bmi!!.isHeightMetric, result.isMetric, bmi!!.targetWeightInKg)
    }

    override fun recordBmi(bmi: SMBMI?) {
        BmiSetRecorder.recordChange(BmiSetRecorder.Where.Weight,
                bmi?.weightInKg, bmi?.heightInCm, bmi?.targetWeightInKg)
    }

    override fun getTitleRes() = R.string.weight

    override fun isMetric() = true

    companion object {
        fun launch(context: Context) {
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            ActivityCompat.startActivity(context, Intent(context, RecordWeightActivity::class.java), options.toBundle())
        }
    }
}
