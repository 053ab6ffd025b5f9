/*
 * Week data hooks: the input passes through unchanged, and afterwards empty day entries are
 * appended so that the days up to today are covered.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data.impl

import android.text.format.DateUtils

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.trends.data.TemplateDataProvider
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class WeekDataDelegateImpl : TemplateDataProvider.DataDelegate {

    override fun prepareData(dataList: MutableList<StepData>): MutableList<StepData> {
        return dataList
    }

    override fun finishData(dataList: MutableList<StepData>) {
        val moreData = mutableListOf<StepData>()
        val now = System.currentTimeMillis()
        if (dataList.isEmpty()) {
            // add today empty data
            moreData += TemplateDataProvider.emptyEntry(SMDateUtils.startOfDay(now))
        } else {
            var start = SMDateUtils.startOfDay(now)
            val end = dataList.lastOrNull()?.dateMills ?: 0L

            // add more empty data to cover the whole graph if necessary
            while (start > if (end == 0L) now else end) {
                moreData += TemplateDataProvider.emptyEntry(start)
                start -= DateUtils.DAY_IN_MILLIS
            }
        }

        dataList += moreData
    }
}
