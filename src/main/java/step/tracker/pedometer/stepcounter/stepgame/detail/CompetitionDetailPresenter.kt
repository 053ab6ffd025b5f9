/*
 * Passes page requests to the repository and routes the reply to the view. Page 1 replaces the
 * list and any other page appends to it. A transport failure, or a reply with null data, is
 * reported as a failure.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean

class CompetitionDetailPresenter(private val view: CompetitionDetailContract.View,
                                 private val repository: CompetitionDetailRepository? = CompetitionDetailRepositoryImpl()) : CompetitionDetailContract.Presenter {
    override fun loadPlayers(competitionId: String?, isRefresh: Boolean, pageSize: Int, page: Int) {
        repository?.fetchPlayers(competitionId, isRefresh, pageSize, page, object : HttpLoadCallback<PlayerBean> {
            override fun onFailed(e: HttpFailedException?) {
                view.onLoadFailed()
            }

            override fun onLoaded(bean: PlayerBean?) {
                // A null bean triggers no view callback at all.
                bean?.let {
                    if (bean.getData() == null) {
                        view.onLoadFailed()
                        return
                    }
                    if (page == 1) {
                        view.showPlayers(isRefresh, bean.getData()!!)
                    } else {
                        view.appendPlayers(isRefresh, bean.getData()!!)
                    }
                }
            }
        })
    }
}
