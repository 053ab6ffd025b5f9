/*
 * Builds the year chart's monthly data. prepareData folds runs of same-month items into one entry
 * and expects months to move backward through the list. finishData appends empty entries from the
 * current month back to the last entry's month, leaving that month out.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data.impl

import java.util.Calendar

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.trends.data.TemplateDataProvider
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class YearDataDelegateImpl : TemplateDataProvider.DataDelegate {

    override fun prepareData(dataList: MutableList<StepData>): MutableList<StepData> {
        val size = dataList.size
        if (size == 0) {
            // just return empty list
            return dataList
        }

        val result = mutableListOf<StepData>()
        // A var captured and reassigned inside forEach cannot be smart-cast, hence the !! uses. It
        // holds the input item itself, so increase changes that item.
        var aggretation: StepData? = null

        val ca1 = Calendar.getInstance()
        val ca2 = Calendar.getInstance()
        dataList.forEach { item ->
            item.validDays = item.realValidDays
            if (aggretation == null) {
                // initial
                aggretation = item
            } else {
                ca1.timeInMillis = aggretation!!.dateMills
                ca2.timeInMillis = item.dateMills

                // compare months
                val compare = compareMonths(ca2, ca1)

                // Example: items in March, March, February, March give [March with two merged,
                // February]; the final March is later than February and is dropped.
                if (compare == 0) {
                    // 聚合同年月的数据
                    aggretation!!.increase(item)
                } else if (compare > 0) {
                    // skip data later than the current aggregation
                } else {
                    // 添加新数据
                    result.add(aggretation!!)
                    aggretation = item
                }
            }
        }

        if (aggretation != null) {
            // 提交最后一个数据
            result += aggretation!!
        }

        // return data list
        return result
    }

    override fun finishData(dataList: MutableList<StepData>) {
        val moreData = mutableListOf<StepData>()
        val now = System.currentTimeMillis()
        if (dataList.isEmpty()) {
            // add today empty data
            moreData += TemplateDataProvider.emptyEntry(SMDateUtils.startOfDay(now))
        } else {
            val end = dataList.lastOrNull()?.dateMills ?: 0L
            val ca1 = Calendar.getInstance()
            val ca2 = Calendar.getInstance()
            ca2.timeInMillis = if (end == 0L) now else end
            ca1.timeInMillis = SMDateUtils.startOfDay(now)

            var start = ca1

            // Example: in May with the last entry in February, entries at today's day of May,
            // April and March are added, and February itself is not.
            while (compareMonths(start, ca2) > 0) {
                moreData += TemplateDataProvider.emptyEntry(start.timeInMillis)
                // 补上之前的月份
                start.add(Calendar.MONTH, -1)
            }
        }

        dataList += moreData
    }
}
