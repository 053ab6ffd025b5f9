/*
 * Lets a presenter decide whether the view shows its red dot.
 */
package step.tracker.pedometer.stepcounter.task

interface TaskEntranceContract {
    interface View{
        fun setRedDotVisible(visible: Boolean)
    }

    interface Presenter{
        fun loadTaskStatus()
        fun checkPeriodReward()
    }
}
