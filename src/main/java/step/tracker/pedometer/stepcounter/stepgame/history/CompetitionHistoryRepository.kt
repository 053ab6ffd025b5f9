/*
 * Hides where history pages come from, so the presenter can take another source in its
 * constructor. Results come back through a callback that may be null.
 */
package step.tracker.pedometer.stepcounter.stepgame.history

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean

interface CompetitionHistoryRepository {

    fun fetchHistory(pageSize: Int, page: Int, callback: HttpLoadCallback<StepGameBean>?)

}
