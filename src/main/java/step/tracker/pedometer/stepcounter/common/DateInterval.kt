/*
 * Holds a begin/end pair; construction throws IllegalArgumentException when begin exceeds end,
 * while equal values pass.
 */
package step.tracker.pedometer.stepcounter.common

/**
 * 日期时间区域
 */
class DateInterval(val begin: Long, val end: Long) {
    init {
        if (begin > end) {
            throw IllegalArgumentException("begin " + begin + " should not" +
                    " bigger than end " + end)
        }
    }

}
