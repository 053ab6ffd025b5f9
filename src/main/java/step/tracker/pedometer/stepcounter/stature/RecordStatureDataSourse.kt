/*
 * Storage contract the presenter uses to save and load BMI records.
 */
package step.tracker.pedometer.stepcounter.stature

import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI

interface RecordStatureDataSourse {
    fun saveBmi(bmi: SMBMI?, forceSave: Boolean)

    fun loadBmi(): SMBMI
}
