/*
 * Month-level comparison of two instants for the year period and data code.
 */
@file:JvmName("YearDataImplKt")

package step.tracker.pedometer.stepcounter.reform.trends.data.impl

import java.util.Calendar

/**
 * 1. 如果两个时间在同一个年月，返回0
 * 2. 否则，如果时间1起始于时间2，返回负数
 * 3. 否则，返回正数
 */
fun compareMonths(ms1: Long, ms2: Long): Int {
    val ca1 = Calendar.getInstance()
    val ca2 = Calendar.getInstance()
    ca1.timeInMillis = ms1
    ca2.timeInMillis = ms2

    return compareMonths(ca1, ca2)
}

fun compareMonths(c1: Calendar, c2: Calendar): Int {
    val y1 = c1[Calendar.YEAR]
    val y2 = c2[Calendar.YEAR]
    if (y1 == y2) {
        val m1 = c1[Calendar.MONTH]
        val m2 = c2[Calendar.MONTH]
        return m1 - m2
    } else {
        // Only the sign is meaningful: across years the result is the year difference, so January
        // against December of the prior year gives 1.
        return y1 - y2
    }
}
