/*
 * Pairs a view that can show loading, error, target progress, playing or joinable states with a
 * presenter that loads competition data, starts joining an item and closes the screen.
 */
package step.tracker.pedometer.stepcounter.stepgame.entrance

import android.content.Context

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

interface CompetitionEntranceContract {
    interface View {
        fun showLoading()
        fun showError()
        fun showTargetProgress(data: StepGameItem)

        fun showPlaying()

        fun showJoinable(data: StepGameItem)
    }

    interface Presenter {
        fun loadCompetition()
        fun loadCompetitionStatus()

        fun joinCompetition(context: Context, data: StepGameItem)

        fun closeScreen()
    }
}
