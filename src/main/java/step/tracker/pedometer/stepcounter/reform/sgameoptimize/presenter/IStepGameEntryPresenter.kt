/*
 * Presenter contract for the step-game entry, from loading and rules to enrollment checks and
 * start.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import android.content.Context

interface IStepGameEntryPresenter {
    fun loadEntry()
    fun showRules()
    fun onStepsUpdated(steps: Int)
    fun openGame(context: Context, source: String)
    fun checkEnrollment()
    fun startGame()
}
