/*
 * Holds the task-center variant checks and the rule for showing the sign-in prompt. The group ids
 * are the strings "0", "1" and "2". isVariantEnabled accepts a variant only when isEnabled is true
 * and the variant matches group one or two. shouldShowSignPrompt reads two stored dates from
 * BaseSPHandler and compares them with today's date from TimeZoneUtils.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model

import android.text.TextUtils

import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.utils.CountryFlagHelper
import step.tracker.pedometer.stepcounter.utils.TestMockUtils
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class TaskCenterABHelper {
	companion object {
		private const val GROUP_ZERO = "0"			//默认，不开启
		private const val GROUP_ONE = "1"
		private const val GROUP_TWO = "2"

		//是否需要展示签到push
		@JvmStatic
		fun shouldShowSignPrompt(): Boolean {
			val today = TimeZoneUtils.getTodayDate()
			val todaySign: String = BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_TODAY_SIGN", "")
			val lastPush: String =
				BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_SIGN_PUSH_CLICK_DATE", "")
			// True when the stored sign date equals today. Otherwise it is true only when more
			// than 3 days separate the last push click from today: 4 days gives true and 3 gives
			// false.
			if (TextUtils.equals(today, todaySign)) {
				return true
			} else {
				if (TimeZoneUtils.daysBetween(lastPush, today) > 3) {
					return true
				}
			}
			return false
		}

		@JvmStatic
		fun resetAb() {
		}

		@JvmStatic
		fun isEnabled(): Boolean {
			return false
		}

		@JvmStatic
		fun isVariantEnabled(): Boolean {
			val enabled = isEnabled()
			if (!(enabled)) {
				return false
			} else {
				val sequence = getVariant()
				val isGroupOne = TextUtils.equals(sequence, getGroupOne())
				if (isGroupOne) {
					return true
				} else {
					val isGroupTwo = TextUtils.equals(sequence, getGroupTwo())
					if (isGroupTwo) {
						return true
					}
				}
			}
			return false
		}

		@JvmStatic
		fun getVariant(): String {
			return getGroupZero()
		}

		fun getGroupZero(): String {
			return GROUP_ZERO
		}

		fun getGroupOne(): String {
			return GROUP_ONE
		}

		fun getGroupTwo(): String {
			return GROUP_TWO
		}

		private fun isMockedOrFlagged(): Boolean {
			return CountryFlagHelper.isUsRegion() || TestMockUtils.isMockUs()
		}
	}
}
