/*
 * Decides whether the step competition is active and acts on that decision. isCompetitionEnabled
 * combines the noneValue check with a region check, and both the home fragment choice and the
 * notification topic sync read it. The subscription state lives in STSettings and is mirrored in
 * the process-wide cachedState, so the settings are read at most once until saveSubscribeState
 * updates both.
 */
package step.tracker.pedometer.stepcounter.stepgame

import android.support.v4.app.Fragment
import com.daltedex.business.bbase
import com.daltedex.tark.serverlocating.ServerRegion
import com.daltedex.tark.serverlocating.Settings
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.bbase.NotificationSubscribeTopic
import step.tracker.pedometer.stepcounter.fragment.RankFragment
import step.tracker.pedometer.stepcounter.fragment.competition.CompetitionFragment

/**
 * Manage multiple scenarios related to the competition:
 * 1) Trigger a sync of notification topic subscription.
 * 2) Create corresponding [Fragment] (rank or competition) for home pager based on config.
 */
class CompetitionHelper {
    companion object {

        const val TYPE_JOIN = "join"

        const val TYPE_BONUS = "bonus"
        private const val KEY_COMPETITION_MAIN_TYPE = "competition_main_type"

        private const val VALUE_NONE = "none"

        /**
         * STATE_UNKNOWN marks the cache as not loaded. STATE_DEFAULT is what is read when nothing
         * was saved, and it is neither subscribed nor unsubscribed, so the first sync always
         * issues exactly one topic call.
         */
        private const val STATE_UNKNOWN = -1
        private const val STATE_SUBSCRIBED = 0
        private const val STATE_DEFAULT = 1
        private const val STATE_UNSUBSCRIBED = 2

        private const val KEY_SUBSCRIBE_TOPIC_STATE = "is_subscribe_topic_to_step_game"

        private var cachedState = STATE_UNKNOWN
        val noneValue: String
            get() {
                return VALUE_NONE
            }

        fun noOp() {
        }

        /**
         * Compares the stored active region, read with the global region passed as the second
         * argument, to the China region.
         */
        fun isChinaRegion(): Boolean {
            val activeRegion = Settings.getActiveRegion(bbase.getApplication(), ServerRegion.GLOBAL.region)
            return activeRegion == ServerRegion.CHINA.getRegion()
        }

        fun isCompetitionEnabled(): Boolean {
            return noneValue != VALUE_NONE && !isChinaRegion()
        }

        /**
         * Each call issues at most one topic request, and only when the stored state differs from
         * the wanted one, so repeated calls do nothing further. Subscribing saves the state after
         * the request, while unsubscribing saves it before the request.
         */
        fun syncTopicSubscription() {
            if (isCompetitionEnabled() && getSubscribeState() != STATE_SUBSCRIBED) {
                NotificationSubscribeTopic.subscribeTopic(true, "JoinStepCompetition")
                saveSubscribeState(STATE_SUBSCRIBED)
            } else if (getSubscribeState() != STATE_UNSUBSCRIBED) {
                saveSubscribeState(STATE_UNSUBSCRIBED)
                NotificationSubscribeTopic.subscribeTopic(false, "JoinStepCompetition")
            }
        }

        fun createCompetitionFragment(): Fragment {
            return if (isCompetitionEnabled()) {
                CompetitionFragment()
            } else {
                RankFragment()
            }
        }


        /**
         * Loads from STSettings only while the cache is STATE_UNKNOWN, and later calls return the
         * cached value.
         */
        private fun getSubscribeState(): Int {
            if (cachedState == STATE_UNKNOWN) {
                val savedState = STSettings.getInstance()
                    .getInt(KEY_SUBSCRIBE_TOPIC_STATE, STATE_DEFAULT)
                cacheSubscribeState(savedState)
            }
            return cachedState
        }

        /**
         * Save the current subscribed state
         */
        private fun saveSubscribeState(state: Int) {
            cacheSubscribeState(state)
            STSettings.getInstance()
                .saveInt(KEY_SUBSCRIBE_TOPIC_STATE, cachedState)
        }

        /**
         * Cache the current subscribed state
         */
        private fun cacheSubscribeState(state: Int) {
            cachedState = state
        }
    }
}
