/*
 * Gives every StepGameContract.View callback an empty body, so a subclass overrides only the
 * states it actually displays and ignores the rest.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

/**
 * Because this class is open and not abstract, each method added to the View interface needs a
 * matching no-op override here, or the class stops compiling.
 */
open class SimpleStepGameView : StepGameContract.View {
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErrorMessage(message: String?) {}

    override fun showCompetitionInfo(item: StepGameItem?) {}

    override fun showRewardInfo(item: StepGameItem?) {}

    override fun showEmptyState() {}

    override fun showJoinButton(item: StepGameItem?) {}

    override fun showNoNetwork() {}

    override fun showTargetReached(item: StepGameItem?) {}

    override fun showPlayingState() {}

    override fun showPlayStarted(item: StepGameItem?) {}

    override fun showFinished() {}

    override fun showFinishedItem(item: StepGameItem?) {}

    override fun showRewardClaimed() {}

    override fun showRewardClaimedItem(item: StepGameItem?) {}

    override fun showRewardPending() {}

    override fun showRewardPendingItem(item: StepGameItem?) {}

    override fun showRanking(item: StepGameItem?) {}

    override fun showProgress(item: StepGameItem?) {}

    override fun showSteps(item: StepGameItem?) {}

    override fun showDetails(item: StepGameItem?) {}
}
