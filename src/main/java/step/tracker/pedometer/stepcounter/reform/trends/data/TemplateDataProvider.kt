/*
 * Groups daily step records into per-period lists padded to every slot of their period. Missing
 * days up to today are first filled with empty entries, then the data delegate prepares the list.
 * Records are split wherever the period delegate reports a new period, and each finished group is
 * padded to its full slot count. The period delegate supplies all calendar rules, so one algorithm
 * serves week, month and year views.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data

import java.util.Calendar
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class TemplateDataProvider(
  private val dataDelegate: DataDelegate,
  private val periodDelegate: PeriodDelegate
) {
  fun buildPeriods(stepData: List<StepData>?): List<List<StepData>> {
    val grouped = groupByPeriod(stepData)
    // If grouping yields nothing, one empty entry stamped with the current time is padded into a
    // single group, so callers always get at least one period.
    return if (grouped.isEmpty()) {
      val empty = mutableListOf<List<StepData>>()
      val fillers = mutableListOf<StepData>()
      fillers.add(emptyEntry(System.currentTimeMillis()))
      val paddedGroup = padGroup(fillers)
      empty.add(paddedGroup)
      empty
    } else {
      grouped
    }
  }

  fun groupByPeriod(data: List<StepData>?): List<List<StepData>> {
    val pointer = Calendar.getInstance()
    val displayCalendar = Calendar.getInstance()
    // The pointer holds the time of the last kept record, starting at 0, and is how period changes
    // are detected.
    pointer.timeInMillis = 0L
    val tempList = mutableListOf<StepData>()
    val result = mutableListOf<List<StepData>>()
    val padded = padWithEmptyDays(data)
    val finalData = dataDelegate.prepareData(padded)
    dataDelegate.finishData(finalData)
    for (item in finalData) {
      val dateInMills = item.dateMills
      // Records with a zero time, or rejected by isWithinPeriod against the pointer, are dropped
      // without moving the pointer.
      if (dateInMills == 0L || !periodDelegate.isWithinPeriod(pointer.timeInMillis, dateInMills)) {
        continue
      }
      displayCalendar.timeInMillis = dateInMills
      if (periodDelegate.isSamePeriod(displayCalendar, pointer)) {
        // Each record in the same period goes to the front, so a group ends up in reverse
        // iteration order. Once a group holds periodLength records, further ones in that period
        // are dropped.
        if (tempList.isEmpty() || tempList.size < periodDelegate.periodLength(displayCalendar)) {
          tempList.add(0, item)
        }
      } else {
        if (tempList.isNotEmpty()) {
          result.add(padGroup(tempList))
          tempList.clear()
        }
        tempList.add(item)
      }
      pointer.timeInMillis = dateInMills
    }
    if (tempList.isNotEmpty()) {
      result.add(padGroup(tempList))
      pointer.timeInMillis = tempList.last().dateMills
    }
    return result
  }

  // Fills the gaps between days and the days after the first entry up to today with empty entries.
  private fun padWithEmptyDays(data: List<StepData>?): MutableList<StepData> {
    val result = mutableListOf<StepData>()
    // A null or empty input becomes one empty entry at the start of today.
    if (data == null || data.isEmpty()) {
      result.add(emptyEntry(SMDateUtils.startOfDay(System.currentTimeMillis())))
      return result
    }
    val firstEntry = data.first()
    var lastDate = SMDateUtils.startOfDay(firstEntry.dateMills)
    val size = data.size
    // Entries are taken as newest first. For each later entry, empty days run from the day before
    // the previous entry down to, but not including, its own day. For example, entries on day 5
    // and day 2 give 5, empty 4, empty 3, 2.
    for (i in 0 until size) {
      val entry = data[i]
      if (i > 0) {
        val startOfDay = SMDateUtils.startOfDay(entry.dateMills)
        val dayCal = Calendar.getInstance()
        dayCal.timeInMillis = lastDate
        dayCal.add(Calendar.DAY_OF_MONTH, -1)
        var date = dayCal.timeInMillis
        while (SMDateUtils.startOfDay(date) > startOfDay) {
          result.add(emptyEntry(SMDateUtils.startOfDay(date)))
          dayCal.add(Calendar.DAY_OF_MONTH, -1)
          date = dayCal.timeInMillis
        }
        lastDate = startOfDay
      }
      result.add(entry)
    }
    val startOfDayCal2 = SMDateUtils.startOfDay(firstEntry.dateMills)
    val startOfDayCal1 = SMDateUtils.startOfDay(System.currentTimeMillis())
    val nextCal = Calendar.getInstance()
    nextCal.timeInMillis = startOfDayCal2
    nextCal.add(Calendar.DAY_OF_MONTH, 1)
    var date = nextCal.timeInMillis
    // Days after the first entry up to today are pushed to the front one at a time, so the newest
    // stays first. With today as day 7, the list above becomes 7, 6, 5, 4, 3, 2.
    while (SMDateUtils.startOfDay(date) <= startOfDayCal1) {
      result.add(0, emptyEntry(SMDateUtils.startOfDay(date)))
      nextCal.add(Calendar.DAY_OF_MONTH, 1)
      date = nextCal.timeInMillis
    }
    return result
  }

  // Inserts empty entries so the group covers every slot of its period.
  private fun padGroup(data: List<StepData>): List<StepData> {
    // Since lastPosition starts at 0, slots count from 1, and a first record at slot 3 gets empty
    // slots 1 and 2 before it.
    var lastPosition = 0
    var lastInMillis: Long = 0
    val pointer = Calendar.getInstance()
    val result = mutableListOf<StepData>()
    for (item in data) {
      val dateInMillis = item.dateMills
      lastInMillis = dateInMillis
      pointer.timeInMillis = dateInMillis
      val currentPosition = periodDelegate.periodIndex(pointer)
      // If the slot does not come after lastPosition, the range is empty and nothing is added.
      addEmptyEntries(
        result,
        lastPosition + 1,
        currentPosition - 1,
        periodDelegate.shiftTime(dateInMillis, -(currentPosition - lastPosition - 1))
      )
      result.add(item)
      lastPosition = currentPosition
    }
    pointer.timeInMillis = lastInMillis
    val periodLength = periodDelegate.periodLength(pointer)
    // For example, a week of length 7 with one record at slot 3 ends with 7 entries: 2 empty, the
    // record, then 4 empty.
    if (result.isEmpty() || lastPosition < periodLength) {
      addEmptyEntries(
        result,
        lastPosition + 1,
        periodLength,
        periodDelegate.shiftTime(lastInMillis, 1)
      )
    }
    return result
  }

  private fun addEmptyEntries(
    result: MutableList<StepData>,
    start: Int,
    end: Int,
    startMs: Long
  ) {
    // Entry i lies i - start shifts after startMs; a start greater than end adds nothing.
    for (i in start..end) {
      result.add(emptyEntry(periodDelegate.shiftTime(startMs, i - start)))
    }
  }

  interface DataDelegate {
    fun prepareData(data: MutableList<StepData>): MutableList<StepData>
    fun finishData(data: MutableList<StepData>)
  }

  interface PeriodDelegate {
    fun periodIndex(calendar: Calendar): Int
    fun periodLength(calendar: Calendar): Int
    fun shiftTime(milis: Long, shift: Int): Long
    fun isSamePeriod(first: Calendar, second: Calendar): Boolean
    fun isWithinPeriod(first: Long, second: Long): Boolean
  }

  companion object {
    fun emptyEntry(time: Long): StepData {
      return StepData.emptyStepData(time)
    }
  }
}
