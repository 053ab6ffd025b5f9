/*
 * Declares the view and presenter sides for jumping to the rank.
 */
package step.tracker.pedometer.stepcounter.fragment.competition

interface CompetitionFragContract {

    interface View {
        fun scrollToRank()
    }

    interface UserActionsListener {
        fun showRank()
    }
}
