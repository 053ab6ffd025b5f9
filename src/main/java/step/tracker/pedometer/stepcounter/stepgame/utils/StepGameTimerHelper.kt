/*
 * Counts down whole seconds to zero, sending each remaining value to a TimerCallback as an
 * HH:MM:SS string on the Android main thread, then calling onFinish. The running subscription is
 * kept in disposable so that stopTimer, or the next startTimer, can cancel it.
 */
package step.tracker.pedometer.stepcounter.stepgame.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class StepGameTimerHelper {
    var disposable: Disposable? = null
        private set
        get() = field

    fun saveDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    fun stopTimer() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    fun startTimer(targetTime: Long, callback: TimerCallback?) {
        // Only one countdown runs at a time, and a cancelled one never reaches onFinish.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        val timeOfSecond: Long = 1
        // With zero or negative input nothing starts and no callback fires.
        if (targetTime > 0) {
            // The first value comes at once: for 3, take(4) yields 0 to 3, which map to 3, 2, 1,
            // 0.
            Observable.interval(0, timeOfSecond, TimeUnit.SECONDS)
                    .take(targetTime + 1).map { aLong -> targetTime - aLong }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable -> saveDisposable(disposable) }
                    .subscribe(object : Observer<Long> {

                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(time: Long) {
                            notifyTime(time)
                        }

                        private fun notifyTime(time: Long) {
                            // For example, 3725 gives 1, 2 and 5, shown as 01:02:05.
                            val h = time / (60 * 60)
                            val m = time % (60 * 60) / 60
                            val s = time % 60
                            callback?.onTick(String.format("%02d:%02d:%02d", h, m, s))
                        }

                        override fun onError(e: Throwable) {}
                        override fun onComplete() {
                            callback?.onFinish()
                        }
                    })
        }
    }
}
