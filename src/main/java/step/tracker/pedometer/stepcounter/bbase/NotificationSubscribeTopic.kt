/*
 * Subscribes to or unsubscribes from a Firebase Cloud Messaging topic, depending on the boolean
 * flag, on an RxJava IO thread rather than the caller's thread. The flag is emitted once through
 * an Observable that is observed on the IO scheduler, and the observer disposes its own
 * subscription after it handles that single value.
 */
package step.tracker.pedometer.stepcounter.bbase

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

object NotificationSubscribeTopic {
    @JvmStatic
    fun subscribeTopic(subscribe: Boolean, topic: String) {

        // Set by onSubscribe, which runs before the value is emitted, so onNext can dispose the
        // subscription through it.
        var mDisposable: Disposable? = null
        Observable.just(subscribe).observeOn(Schedulers.io())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(aBoolean: Boolean) {
                    if (aBoolean) {
                        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    }
                    if (mDisposable != null) {
                        mDisposable!!.dispose()
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }
}
