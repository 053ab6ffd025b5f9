/*
 * Pairs a presenter, which loads feeds and refreshes the task, with a view that shows the task,
 * which may be null.
 */
package step.tracker.pedometer.stepcounter.feeds

import step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask

interface FeedsContract {
    interface Presenter {
        fun loadFeeds()

        fun refreshTask()
    }

    interface View {
        fun showTask(task: FeedsTask?)
    }
}
