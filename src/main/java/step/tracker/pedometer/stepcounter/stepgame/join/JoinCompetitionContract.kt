/*
 * Ties the join-competition screen to its presenter. The View receives loading, error, balance and
 * dialog callbacks, and the Presenter starts loading and submits a join for a date name.
 */
package step.tracker.pedometer.stepcounter.stepgame.join

import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

interface JoinCompetitionContract {

    interface View {

        fun showIncentivePoint(info: VeeuIncentivePointBean?)

        fun showMessage(msg: String)

        fun showLoading()

        fun showError()

        fun showProgressDialog()

        fun hideProgressDialog()

        fun showAttendDialog()
    }

    interface Presenter {

        fun start()

        fun joinCompetition(dataName: String?)

    }
}
