/*
 * Forwards each showRank request straight to the view's scrollToRank.
 */
package step.tracker.pedometer.stepcounter.fragment.competition

class CompetitionFragPresenter(val view: CompetitionFragContract.View) : CompetitionFragContract.UserActionsListener {
    override fun showRank() {
        view.scrollToRank()
    }
}
