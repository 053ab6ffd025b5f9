/*
 * Turns step-game network results into presenter calls for the history screen. Each public method
 * starts one request through StepGameOptHttpDaoHelper or RookieStepGameHttpDaoImpl, passing an
 * anonymous HttpLoadCallback that maps the loaded bean or the failure to a presenter method.
 * Because the presenter is nullable, a null presenter still lets requests go out, but every result
 * is dropped. The only state kept between calls is the two dao objects created with the model.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http.RookieStepGameHttpDaoImpl
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.StepGameOptHistoryPresenter
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameEarnBean

class StepGameOptHistoryModel(private val presenter: StepGameOptHistoryPresenter?) {

    /**
     * Each model builds its own helper, so history, earnings and code requests from this model
     * share the dao instance that helper holds.
     */
    private var httpDaoHelper = StepGameOptHttpDaoHelper()
    private val rookieHttpDao = RookieStepGameHttpDaoImpl()

    fun loadTotalIncome() {
        httpDaoHelper.fetchEarnings(object : HttpLoadCallback<StepGameEarnBean> {
            override fun onLoaded(bean: StepGameEarnBean?) {
                // A null bean and a null earnCoins both show the page with 0 rather than an error,
                // so the screen still renders; only onFailed reports an error here.
                if (bean?.earnCoins != null) {
                    presenter?.showPage(bean.earnCoins.totalIncome)
                } else {
                    presenter?.showPage(0)
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showErrorMessage(e?.message)
            }

        })
    }

    fun loadHistory(page: Int, pageSize: Int) {
        httpDaoHelper.fetchHistory(page, pageSize, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                // A reply without a data list goes to showErrorMessage with an empty string, not
                // to showHistory with an empty history; only onFailed passes a real message.
                if (bean?.data != null) {
                    presenter?.showHistory(bean.data)
                } else {
                    presenter?.showErrorMessage("")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showErrorMessage(e?.message)
            }

        })
    }

    fun redeemCode(invitedCode: String?) {
        httpDaoHelper.sendCode(invitedCode, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg?) {
                // Success needs both error_code 0 and msg exactly "success", compared
                // case-sensitively; for example, error_code 0 with msg "ok" still goes to
                // showSearchResult(""). The first check also smart-casts msg to non-null for the
                // second.
                if (msg?.error_code == 0 && "success" == msg.msg) {
                    presenter?.showEmpty()
                } else {
                    presenter?.showSearchResult("")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showSearchResult(e?.message)
            }

        })
    }

    fun loadLatestItem() {
        rookieHttpDao.requestHistory(object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                // When data is null the presenter gets no call at all. An empty list and a failure
                // both call showItem(null), and only element 0 of a non-empty list is forwarded.
                if (bean?.data != null) {
                    if ((bean.data?.size ?: 0) > 0) {
                        presenter?.showItem(bean.data!![0])
                    } else {
                        presenter?.showItem(null)
                    }
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showItem(null)
            }

        })
    }
}
