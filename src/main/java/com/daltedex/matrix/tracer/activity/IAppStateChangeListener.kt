/*
 * Notified when the app goes to the foreground or background, with a weak reference to an
 * activity.
 */
package com.daltedex.matrix.tracer.activity

import android.app.Activity
import java.lang.ref.WeakReference

interface IAppStateChangeListener {

    fun onForeground(activity: WeakReference<Activity>)

    fun onBackground(activity: WeakReference<Activity>)
}
