package com.daltedex.galrerix.sharekits.httputils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// <T> Response body's POJO class
public abstract class HttpClientCallback<T> {

    public abstract void onSuccess(int responseCode, T response);

    public abstract void onFailure(Exception e);

    // Execute onFailure() in the main thread
    public void postFailure(final Exception e) {
        // A fresh main-looper Handler per call, so onFailure always runs on the UI thread, after
        // this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    // Execute onSuccess() in the main thread
    protected void postSuccess(final int responseCode, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unchecked cast; a mismatched result type surfaces as ClassCastException inside
                // the caller's onSuccess.
                onSuccess(responseCode, (T) response);
            }
        });
    }

    // Get the parameterized type of the child class
    public Type getType() {
        // Works only when the direct subclass fixes T, e.g. new HttpClientCallback<Foo>() {};
        // otherwise the cast or index fails.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
