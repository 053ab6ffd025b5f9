/*
 * Picks which tab to build, the achievement screen or the video feeds, and gives its title, icon
 * and fragment from one switch. The three tab methods each branch on isAchievementEnabled, which
 * returns true, so each one yields the achievement variant. The locale check and the remote
 * parameter lookup are private helpers kept beside that switch.
 */
package step.tracker.pedometer.stepcounter.stepgame

import android.content.Context
import android.support.v4.app.Fragment

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.feeds.VideoFeedsFragment
import step.tracker.pedometer.stepcounter.fragment.AchievementFragment
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper
import step.tracker.pedometer.stepcounter.utils.SettingUtils

/**
 * 韩国用户切换到 Achievement 的工具类
 */
class KoreaAbTestHelper {
    companion object {
        private const val SHOW_VALUE = "0"
        private const val HIDE_VALUE = "1"

        // AB 测试分组命名
        private const val HIDE_FEEDS_DIVISION = "DIV_KOREAN_USER_HIDE_FEEDS"

        // AB 结果 被 hide feeds 参数 name
        private const val HIDE_FEEDS_PARAM = "is_hide_feeds"

        @JvmStatic
        fun init() {}

        // 韩语环境
        private fun isKoreanLocale(): Boolean {
            // The locale set through CustomLocaleHelper wins, and the stored config locale is
            // checked only when that one is null.
            CustomLocaleHelper.getLocale()?.let {
                return "ko" == it.language
            }

            val locale = SettingUtils.getConfigLocale(bbase.getApplication())
            locale?.let {
                return "ko" == it.language
            }
            // With neither locale available, the user counts as not Korean.
            return false
        }

        private fun getHideFeedsParam(): String {
            // SHOW_VALUE is passed as the default for the is_hide_feeds parameter.
            return bbase.ezalter().getString(HIDE_FEEDS_PARAM, SHOW_VALUE)
        }

        /********** 使用方法 **********/
        @JvmStatic
        fun isAchievementEnabled(): Boolean {
            // Default (Switch on)
            // 展示打卡，隐藏 Feeds
            return true
        }

        /**
         * Title, icon and fragment all test the same flag, so the tab's label, icon and page
         * always match one another.
         */
        @JvmStatic
        fun getTabTitle(context: Context): String {
            return if (isAchievementEnabled()) context.getString(R.string.fragment_achievement)
            else context.getString(R.string.discovery)
        }

        @JvmStatic
        fun getTabIcon(): Int {
            return if (isAchievementEnabled()) R.mipmap.achievement_icon else R.mipmap.trends_feed
        }

        @JvmStatic
        fun createTabFragment(): Fragment {
            return if (isAchievementEnabled()) AchievementFragment() else VideoFeedsFragment()
        }
        /********************************/
    }
}
