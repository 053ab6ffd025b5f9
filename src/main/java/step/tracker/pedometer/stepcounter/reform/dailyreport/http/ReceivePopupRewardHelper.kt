/*
 * Shows a daily coin reward dialog and claims the reward over HTTP, tied to a host lifecycle.
 * Building the helper registers it as a lifecycle observer, so ON_CREATE subscribes it to EventBus
 * and ON_DESTROY dismisses the dialog and unsubscribes. handleRewardRequest either opens the
 * dialog, or for logged-in users reads the cached reward count on an IO thread and claims it
 * silently. Both paths end in requestReward, which clamps the day index, calls the HTTP dao,
 * reports the result and notifies the listener. Login-state events switch an open dialog from the
 * login prompt to a plain confirm.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.http

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.DialogInterface
import android.view.View

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.dailyreport.cache.DailyPopupRewardCache
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportCoinABHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportDataManager
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyPopupRewardDialog
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg

class ReceivePopupRewardHelper @JvmOverloads constructor(private var context: Context?, private var lifecycle: Lifecycle?, private var listener: ReceiveDailyListener? = null): LifecycleObserver, DialogInterface.OnCancelListener, View.OnClickListener {

    private var dialog : DailyPopupRewardDialog? = null
    /**
     * 1-based day index of the shown reward, which onClick and onCancel read back, so
     * showRewardPopup must set it before either runs.
     */
    private var rewardIndex = 0

    private val httpDao = PopupRewardHttpDaoImpl()

    init {
        // Without a lifecycle, onCreate and onDestroy never run, so the helper never joins or
        // leaves EventBus.
        lifecycle?.addObserver(this)
    }

    /**
     * 显示弹窗，此处index从1开始
     */
    fun showRewardPopup(index: Int) {
        val ctx = context ?: return
        rewardIndex = index
        // An index of 0 or below shows nothing, but rewardIndex still keeps that value.
        if(rewardIndex - 1 < 0) {
            return
        }
        // Clamped to the last day, so an index of 7 with 4 entries becomes 4 and pays 40 coins.
        if(rewardIndex > rewardCoins.size) {
            rewardIndex = rewardCoins.size
        }
        val coinCount = getCoinsForDay(rewardIndex)
        dialog = DailyPopupRewardDialog(ctx).also {
            // The OK and close buttons share onClick, which does not check which view was pressed.
            it.setOkClickListener(this)
            it.setCloseClickListener(this)
            it.setCoinCount(coinCount)
            it.setCancelable(false)

            val signIn = STLoginManager.getInstance().isLoggedIn()
            if (signIn) {
                it.setOkText(ctx.getString(R.string.ok))
                // A logged-in user gets no close button and can only confirm.
                it.setCloseVisibility(View.INVISIBLE)
            } else {
                it.setOkText(ctx.getString(R.string.login_to_get_the_coins))
                it.setCloseVisibility(View.VISIBLE)
            }
            it.show()
            DailyReportDataManager.reportGetCoinsPageView(signIn, index, coinCount)
        }
    }

    override fun onClick(v: View?) {
        val ctx = this.context ?: return
        v ?: return

        // Login state is read again at click time because the user may have logged in while the
        // dialog was open.
        val signIn = STLoginManager.getInstance().isLoggedIn()
        DailyReportDataManager.reportGetCoinsClick(signIn, rewardIndex, getCoinsForDay(rewardIndex))
        if(signIn) {
            // The dialog is dismissed only when logged in; otherwise it stays open behind the
            // login screen until onMessageEvent updates its buttons.
            dialog?.dismiss()
            //已经登录
            requestReward(rewardIndex)
        } else {
            //未登录
            STNavigator.startLoginFromSource(ctx, "ReceivePopupDialog")
        }
    }

    override fun onCancel(dialog: DialogInterface?) {
        dialog?.dismiss()
        DailyReportDataManager.reportGetCoinsCloseClick(rewardIndex, getCoinsForDay(rewardIndex))
    }

    /**
     * cacheReward is the 1-based day passed to showRewardPopup; in the silent path it is unused
     * and the count comes from DailyPopupRewardCache.
     */
    fun handleRewardRequest(showPopup: Boolean, cacheReward: Int) {
        if(!DailyReportCoinABHelper.isCoinEnabled()) {
            return
        }
        if(showPopup) {
            //如果需要弹出弹窗
            showRewardPopup(cacheReward)
        } else {
            if(!STLoginManager.getInstance().isLoggedIn()) {
                return
            }
            receiveDailyPopupReward()
        }
    }

    @SuppressLint("CheckResult")
    private fun receiveDailyPopupReward() {
        var disposable : Disposable? = null
        // Emits the cached count only when a reward is available; otherwise it completes empty and
        // no request is made.
        Observable.create(ObservableOnSubscribe<Int> { emitter ->
            //查询缓存中的是否已经领取过奖励
            if(DailyPopupRewardCache.isRewardAvailable()) {
                emitter.onNext(DailyPopupRewardCache.getRewardTimes())
            }
            emitter.onComplete()
        }).doOnSubscribe {
            // The subscription is captured so the onNext handler can dispose it after the first
            // item.
            disposable = it
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //执行领取操作
                    requestReward(it)
                    //关闭流
                    disposable?.let { d ->
                        if (!d.isDisposed) {
                            d.dispose()
                        }
                    }
                })
    }

    private fun requestReward(index: Int) {
        var curIndex = index
        // Uses the same bounds as showRewardPopup: 0 sends nothing and 5 is sent as 4.
        if(curIndex <= 0) {
            return
        }
        if(curIndex > rewardCoins.size) {
            curIndex = rewardCoins.size
        }

        httpDao.requestPopupReward(STDbUtils.getTodayDate(), curIndex, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(data: DefaultMsg?) {
                if (data == null) {
                    DailyReportDataManager.reportGetCoinsUpload(false, "result is null", curIndex, getCoinsForDay(curIndex))
                    listener?.onError()
                    return
                }
                if (data.error_code == 0) {
                    listener?.onReceived()
                    // The claimed flag is written on a separate thread, after the listener has
                    // already been told of success.
                    Thread {
                        DailyPopupRewardCache.setRewardClaimed(true)
                    }.start()
                    DailyReportDataManager.reportGetCoinsUpload(true, "", curIndex, getCoinsForDay(curIndex))
                } else {
                    //错误返回
                    DailyReportDataManager.reportGetCoinsUpload(false, "error_code:" + data.error_code, curIndex, getCoinsForDay(curIndex))
                    listener?.onError()
                }
            }

            // A null exception still reports a failure, using the bare "http_exception" message.
            override fun onFailed(e: HttpFailedException?) {
                listener?.onError()
                e?.let {
                    DailyReportDataManager.reportGetCoinsUpload(false, "http_exception>>error_code:${it.errorCode}>>msg:${it.message}", curIndex, getCoinsForDay(curIndex))
                } ?: kotlin.run {
                    DailyReportDataManager.reportGetCoinsUpload(false, "http_exception", curIndex, getCoinsForDay(curIndex))
                }
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Dismissed here so the dialog does not outlive its host.
        dialog?.dismiss()

        lifecycle?.removeObserver(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> {
                if (!STLoginManager.getInstance().isLoggedIn()) return

                // Buttons are updated only while the host is at least CREATED and a context is
                // still held.
                if(lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
                    context?.let {
                        dialog?.setOkText(it.getString(R.string.ok))
                        dialog?.setCloseVisibility(View.INVISIBLE)
                    }
                }
            }
            else -> Unit
        }
    }

    companion object {

        /**
         * Coins per day for days 1 to 4; any later day reuses the last entry.
         */
        private var rewardCoins = intArrayOf(20, 20, 20, 40)

        /**
         * For example, 0 gives 0, 2 gives 20, 4 gives 40, and 9 falls back to the last entry, 40.
         */
        fun getCoinsForDay(index: Int): Int {
            return when {
                index <= 0 -> {
                    0
                }
                index > rewardCoins.size -> {
                    rewardCoins[rewardCoins.size - 1]
                }
                else -> {
                    rewardCoins[index - 1]
                }
            }
        }
    }
}
