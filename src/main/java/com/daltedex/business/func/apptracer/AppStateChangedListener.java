/*
 * Receives app-wide foreground and background transitions with the activity's name and a weak
 * reference to it.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface AppStateChangedListener {
    void onAppEnterForeground(String pageName, WeakReference<Activity> activityWeakReference);
    void onAppEnterBackground(String pageName, WeakReference<Activity> activityWeakReference);
}
