/*
 * Counts down a given number of seconds on an RxJava interval and delivers each remaining value to
 * a callback on the Android main thread. The remaining value is given both as HH:mm:ss text and as
 * raw seconds. Starting a new countdown or calling dispose cancels the running one through the
 * shared disposable. onFinish fires only when the countdown reaches zero; it does not fire after
 * disposal or an error.
 */
package step.tracker.pedometer.stepcounter.taskcenter.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

 class TimeRewardCounter {
    /**
     * Set through doOnSubscribe when a countdown begins, so dispose can cancel it later.
     */
    var disposable: Disposable? = null

    /**
     * 销毁计时
     */
    fun dispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * 开始计时
     *
     * @param second   时长
     * @param callback 倒时计时回调
     */
    fun startTimer(second: Long, callback: TimerCallback?) {
        // Cancels any running countdown so only one drives the callback.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // A zero or negative length starts nothing, and no callback is ever called, including
        // onFinish.
        if (second > 0) {
            // interval emits 0, 1, 2… starting immediately. take(second + 1) and the map turn this
            // into second down to 0: for 3 the values are 3, 2, 1, 0, then completion.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(second + 1)
                .map { aLong: Long -> second - aLong }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable: Disposable? ->
                    this.disposable = disposable
                }
                .subscribe(object : Observer<Long> {
                    // Left empty because doOnSubscribe already stored the disposable.
                    override fun onSubscribe(disposable: Disposable) {}
                    override fun onNext(time: Long) {
                        formatAndReport(time)
                    }

                    // Errors are swallowed, and onFinish is not called.
                    override fun onError(throwable: Throwable) {}
                    override fun onComplete() {
                        callback?.onFinish()
                    }

                    // For example 3725 becomes 01:02:05. Hours are not wrapped, so 90000 shows as
                    // 25:00:00.
                    fun formatAndReport(time: Long) {
                        val h = time / (60 * 60)
                        val m = time % (60 * 60) / 60
                        val s = time % 60
                        callback?.onTick(String.format("%02d:%02d:%02d", h, m, s), time)
                    }
                })
        }
    }

    interface TimerCallback {
        /**
         * 计时完成
         */
        fun onFinish()

        /**
         * 计时 回调
         *
         * @param timeText 剩余时间文本 HH:mm:ss
         * @param second    剩余秒数
         */
        fun onTick(timeText: String, second: Long)
    }
}
