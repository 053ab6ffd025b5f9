/*
 * Decides whether to show the one-time feeds entry reward. Both methods stop early when
 * competition mode is on, the user is logged out or the reward flag is already set. refreshTask
 * fetches only the task and calls loadFeeds while the limit is not yet reached. loadFeeds fetches
 * the full data, shows the task only once completed_count reaches upper_limit_count, and then sets
 * the flag. The presenter observes the lifecycle and drops its view on destroy.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IFeedsHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsData
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper

class FeedsPresenter(view: FeedsContract.View,
                     httpDao: IFeedsHttpDao?,
                     lifecycle: Lifecycle) : LifecycleObserver, FeedsContract.Presenter {

    /**
     * destroy clears the view, so a reply that arrives later skips showTask but still sets the
     * reward flag.
     */
    var view: FeedsContract.View? = view
    var httpDao: IFeedsHttpDao? = httpDao
    var lifecycle: Lifecycle? = lifecycle

    init {
        lifecycle.addObserver(this)
    }


    override fun loadFeeds() {
        if (CompetitionHelper.isCompetitionEnabled()) return
        if (STLoginManager.getInstance().isLoggedIn) {
            if (BiuFeedHelper.isEnterRewardReceived()) {
                return
            }
            STLoginManager.getInstance().loginUser?.let {
                httpDao?.fetchFeeds(it.authToken, object : HttpLoadCallback<FeedsData> {
                    override fun onLoaded(data: FeedsData?) {
                        if (data != null && data.task != null) {
                            // With upper_limit_count 5 and completed_count 3 this returns and
                            // changes nothing. At 5 and 5 the task is shown and the flag is set,
                            // so later calls stop early.
                            if (data.task.upper_limit_count > data.task.completed_count) {
                                return
                            }
                            view?.showTask(data.task)
                            BiuFeedHelper.setEnterRewardReceived(true)
                        }
                    }

                    // Failures are ignored and the flag stays unset, so a later call tries again.
                    override fun onFailed(e: HttpFailedException?) {

                    }
                })
            }
        }
    }

    override fun refreshTask() {
        if (CompetitionHelper.isCompetitionEnabled()) return
        if (STLoginManager.getInstance().isLoggedIn) {
            if (BiuFeedHelper.isEnterRewardReceived()) {
                return
            }
            STLoginManager.getInstance().loginUser?.let {
                httpDao?.fetchFeedsTask(it.authToken, object : HttpLoadCallback<FeedsTask> {
                    override fun onLoaded(task: FeedsTask?) {
                        task?.let {
                            // Below the limit, loadFeeds fetches again and checks the fresh data.
                            // A reached limit here only sets the flag, and no task is shown.
                            if (task.upper_limit_count > task.completed_count) {
                                loadFeeds()
                            } else {
                                BiuFeedHelper.setEnterRewardReceived(true)
                            }
                        }
                    }

                    override fun onFailed(e: HttpFailedException?) {

                    }
                })
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        lifecycle?.removeObserver(this)
        view = null
    }
}
