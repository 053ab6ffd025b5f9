/*
 * Serves as an RxJava retryWhen handler. Each upstream error is mapped either to a timer, whose
 * emission triggers a resubscription after the delay, or back to that error, which ends the chain.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelayFunction implements Function {
    /**
     * Counts retries for the whole lifetime of the instance and is never reset, so one instance
     * allows maxRetries retries in total.
     */
    private int retryCount = 0;
    private int maxRetries = 0;
    /**
     * The timer reads this as a number of seconds, and the constructor always overwrites the
     * initial value.
     */
    private int delaySeconds = 5000;

    @Override
    public Object apply(Object o) throws Exception {
        return retryWithDelay((Observable) o);
    }

    public RetryWithDelayFunction(int maxRetries, int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    public ObservableSource<?> retryWithDelay(final Observable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                return retryAfterDelay(throwable);
            }

            public ObservableSource<?> retryAfterDelay(Throwable throwable) throws Exception {
                // Retries happen only while the network is reported available; failures while
                // offline pass straight through. With (3, 60), errors one to three each wait 60
                // seconds and the fourth is delivered.
                if (Utils.isNetworkAvailable(bbase.getApplication()) && retryCount < maxRetries) {
                    retryCount++;
                    return Observable.timer(delaySeconds, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }


}
