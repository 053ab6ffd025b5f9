/*
 * Holds the shared Intent key and the numeric and string codes that are compared against
 * StepGameItem fields, grouped by the field they describe.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

interface StepGameConstant {
    companion object {
        /**
         * Extra key under which the entrance presenter hands the selected item to
         * JoinCompetitionActivity.
         */
        const val ITEM_KEY = "step_game_item"
        const val VALUE_LIMIT = 10_000_000
    }

    interface CompetitionStatus {
        companion object {
            const val PENDING = 0 //待开始
            const val ACTIVE = 1 //进行中
            const val ENDED = 2 //已结束
        }
    }

    interface TargetStatus {
        companion object {
            /**
             * A REACHED target on today's active game makes the entrance presenter move on to
             * tomorrow's competition.
             */
            const val REACHED = 1
            const val NOT_REACHED = 0
        }
    }

    interface PlayStatus {
        companion object {
            const val PLAYING = 1 //用户参与比赛
            const val NOT_PLAYING = 0 // 用户未参与
        }
    }

    interface RewardStatus {
        companion object {
            const val NOT_REWARDED = 0 //本场未领奖
            const val REWARDED = 1 //本场已领奖
        }
    }
    interface StepGameType{
        companion object{
            const val ROOKIE= "rookie"
            const val CLASSIC = "classic"
        }
    }
}
