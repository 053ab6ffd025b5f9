/*
 * Drives the main step-game screen. Each public method reads a date or takes input, issues one
 * request through StepGameOptHttpDaoHelper or RookieStepGameHttpDaoImpl, and maps success and
 * failure onto StepGameOptPresenter calls. The three item loaders differ only in the STDbUtils
 * date they request and the presenter method that receives the first item. Only loadPreviousItem
 * has a local fallback, forwardLocalResult, which consults StepGameRookieDao when the AbTest
 * country variant is "2". Error paths pass the exception message, or an empty string when the
 * server answered without usable data.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import android.text.TextUtils
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionUserInfo
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http.RookieStepGameHttpDaoImpl
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.StepGameOptPresenter
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint

class StepGameOptModel(private val presenter: StepGameOptPresenter?) {

    private val httpDaoHelper = StepGameOptHttpDaoHelper()
    private val rookieHttpDao = RookieStepGameHttpDaoImpl()

    fun loadTodayItem() {
        val today = STDbUtils.getTodayDate()
        httpDaoHelper.fetchItems(today, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                // An item is shown only when error_code is 0 and data holds at least one entry,
                // and only the first entry is used. Any other reply, including a null bean, goes
                // to onSubmitSteps with an empty message.
                if (bean?.error_code == 0 && bean?.data != null && bean.data.size > 0) {
                    presenter?.onItemSelected(bean.data[0])
                } else {
                    presenter?.onSubmitSteps("");
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.onSubmitSteps(e?.message);
            }

        })
    }

    fun loadYesterdayItem() {
        // Uses the same acceptance rule as loadTodayItem and differs only in its date source and
        // presenter methods: showItemDetail on success, showMessage otherwise.
        val tomorrow = STDbUtils.getTomorrowDate()
        httpDaoHelper.fetchItems(tomorrow, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                if (bean?.error_code == 0 && bean?.data != null && bean.data.size > 0) {
                    presenter?.showItemDetail(bean.data[0])
                } else {
                    presenter?.showMessage("")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showMessage(e?.message)
            }

        })
    }

    fun loadPreviousItem() {
        // The date string is kept in a local variable so that both the empty-reply branch and the
        // failure branch can hand it to forwardLocalResult for the local lookup.
        val tomorrow = STDbUtils.getYesterdayDate()
        httpDaoHelper.fetchItems(tomorrow, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                if (bean?.error_code == 0 && bean?.data != null && bean.data.size > 0) {
                    presenter?.showItemUpdate(bean.data[0])
                } else {
                    forwardLocalResult(tomorrow, "")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                forwardLocalResult(tomorrow, e?.message)
            }

        })
    }

    // Falls back to the locally stored rookie result before reporting the message.
    private fun forwardLocalResult(tomorrow: String?, message: String?) {
        // A null date produces no presenter call at all, so neither showItemUpdate nor showText
        // fires.
        if (tomorrow != null) {
            val variant = AbTest.getCountryVariant()
            // Only variant "2" looks up the local record. Any other variant, including null
            // (TextUtils.equals tolerates null), shows the message directly.
            if (TextUtils.equals(variant, "2")) {
                var completedDay: Int
                try {
                    // The date string must parse as a plain integer to be passed to
                    // StepGameRookieDao.findByDate. Any other string throws, is caught below and
                    // becomes -1.
                    completedDay = tomorrow?.toInt()!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    completedDay = -1
                }
                val rookieItem = StepGameRookieDao.findByDate(completedDay)
                // The local record replaces the server item only if it is marked finished and
                // finishStep has reached targetStep. For example, 8000 of 8000 qualifies, but 7999
                // of 8000 falls through to showText with the original message.
                if (rookieItem != null && rookieItem.isHasFinished && rookieItem.finishStep >= rookieItem.targetStep) {
                    presenter?.showItemUpdate(StepGameRookieDao.toStepGameItem(rookieItem))
                } else {
                    presenter?.showText(message)
                }
            } else {
                presenter?.showText(message)
            }
        }
    }

    fun submitResult(dateName: String?, ruleId: String?) {
        httpDaoHelper.submitRecord(dateName, ruleId, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg?) {
                // Any error_code other than 0, or a null msg, goes to showDate with an empty
                // string; only onFailed passes an exception message.
                if (msg?.error_code == 0) {
                    presenter?.showLoading()
                } else {
                    presenter?.showDate("")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showDate(e?.message)
            }

        })
    }

    fun submitCode(code: String?) {
        httpDaoHelper.sendCode(code, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg?) {
                // Unlike StepGameOptHistoryModel.redeemCode, success here checks only error_code
                // and ignores the msg text.
                if (msg?.error_code == 0) {
                    presenter?.showNoData()
                } else {
                    presenter?.showRank("")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showRank(e?.message)
            }

        })
    }

    fun loadRewardPoint() {
        httpDaoHelper.fetchRewardPoint(object : HttpLoadCallback<RewardPoint> {
            override fun onLoaded(point: RewardPoint?) {
                // The point is forwarded exactly as received, even when null, while failures go to
                // a different presenter method, showInvite.
                presenter?.showReward(point)
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showInvite(e?.message)
            }

        })
    }

    fun uploadCurrentStep(currentSteps: Int) {
        val today = STDbUtils.getTodayDate()
        // Both callbacks are empty, so the upload's outcome, including any failure, is not
        // reported anywhere.
        httpDaoHelper.uploadStep(today, currentSteps, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg?) {

            }

            override fun onFailed(e: HttpFailedException?) {

            }

        })
    }

    fun loadRookieUserInfo() {
        rookieHttpDao.requestNewUserInfo(object : HttpLoadCallback<RookieCompetitionUserInfo> {
            override fun onLoaded(t: RookieCompetitionUserInfo?) {
                // setLoading receives true only when data is present and newUser is exactly false.
                // Missing data, a newUser value other than false, or a failure all pass false.
                presenter?.setLoading(t?.data != null && t.data.newUser == false)
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.setLoading(false)
            }

        })
    }
}
