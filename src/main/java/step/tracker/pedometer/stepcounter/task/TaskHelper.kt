/*
 * Reads and writes two boolean flags in shared preferences through SharePreUtils. The new-tips
 * flag reads true until dismissNewTips clears it, and the red-point flag reads false until
 * setRedPointShown stores a value.
 */
package step.tracker.pedometer.stepcounter.task

import com.daltedex.business.utils.SharePreUtils

class TaskHelper {
    companion object {

        private val NEW_TIPS_KEY = "is_show_task_new_tips"
        private val RED_POINT_KEY = "is_show_task_red_point"
        private val CENTER_SHOW_KEY = "center_show"
        private val VALUE_TRUE = "1"
        private val VALUE_FALSE = "0"

        /**
         * Returns true whenever nothing has been stored under this key yet.
         */
        fun isNewTipsShown(): Boolean {
            return SharePreUtils.getInstance().getBoolean(NEW_TIPS_KEY, true)
        }

        fun dismissNewTips() {
            SharePreUtils.getInstance().putBoolean(NEW_TIPS_KEY, false)
        }

        fun isRedPointShown(): Boolean {
            return SharePreUtils.getInstance().getBoolean(RED_POINT_KEY, false)
        }

        fun setRedPointShown(shown: Boolean) {
            SharePreUtils.getInstance().putBoolean(RED_POINT_KEY, shown)
        }
    }
}
