/*
 * Sets the two-way contract between the stature screen and its presenter: the view displays and
 * reads a BMI record, and the presenter loads and saves it.
 */
package step.tracker.pedometer.stepcounter.stature

import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI

interface RecordStatureContract {


    interface View {
        fun showBmi(bmi: SMBMI)

        fun readBmi(): SMBMI?
    }

    interface Presenter {
        fun save()

        fun load()
    }
}
