/*
 * Drives the join-competition screen. start() shows a loading state and asks the repository for
 * incentive points. joinCompetition() shows a progress dialog and submits the join. Every result
 * goes back only through the nullable view, so a null view or repository turns these calls into
 * no-ops.
 */
package step.tracker.pedometer.stepcounter.stepgame.join

import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg

class JoinCompetitionPresenter(var view: JoinCompetitionContract.View?, var repository: JoinCompetitionRepository?) : JoinCompetitionContract.Presenter {
    override fun start() {
        view?.showLoading()
        // A failure, a null response or a null body all end in showError. Only a non-null body
        // reaches showIncentivePoint.
        repository?.fetchIncentivePoint(object : Callback<VeeuIncentivePointBean> {
            override fun onFailure(call: Call<VeeuIncentivePointBean>, t: Throwable) {
                view?.showError()
            }

            override fun onResponse(call: Call<VeeuIncentivePointBean>?, response: Response<VeeuIncentivePointBean>?) {
                if (response != null) {
                    val bean = response.body()
                    if (bean != null) {
                        view?.showIncentivePoint(bean)
                    } else {
                        view?.showError()
                    }
                } else {
                    view?.showError()
                }

            }
        })
    }

    override fun joinCompetition(competitionId: String?) {
        view?.showProgressDialog()
        // The progress dialog is hidden on both outcomes before anything else is shown. A null
        // reply or a nonzero error_code is handled the same way as a network failure.
        repository?.joinCompetition(competitionId, "1", object : HttpLoadCallback<DefaultMsg> {
            override fun onFailed(e: HttpFailedException?) {
                view?.hideProgressDialog()
                view?.showMessage("")
            }

            override fun onLoaded(data: DefaultMsg?) {
                view?.hideProgressDialog()
                if (data == null || data.error_code != 0) {
                    view?.showMessage("")
                } else {
                    view?.showAttendDialog()
                }
            }
        })
    }
}
