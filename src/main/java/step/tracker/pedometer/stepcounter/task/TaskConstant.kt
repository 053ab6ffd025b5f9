/*
 * Availability flag values for period rewards: 1 when one can be claimed, 0 when none.
 */
package step.tracker.pedometer.stepcounter.task

interface TaskConstant  {

    interface PeriodRewardStatus {
        companion object {
            // 有可领取奖励
            val AVAILABLE = 1
                        get() = field

            // 无可领取奖励
            val UNAVAILABLE = 0
                        get() = field
        }
    }
}
