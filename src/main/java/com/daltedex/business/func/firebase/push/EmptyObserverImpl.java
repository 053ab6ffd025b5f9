/*
 * An observer with all four callbacks empty, so a request subscribed with it runs while its values
 * are dropped. Errors reaching onError are swallowed rather than passed on to RxJava's global
 * handler.
 */
package com.daltedex.business.func.firebase.push;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that subscribes a request and ignores what it answers; subclasses pick the callbacks
 * they need.
 */
public class EmptyObserverImpl implements Observer<Object> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
