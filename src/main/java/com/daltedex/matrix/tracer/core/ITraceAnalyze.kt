/*
 * Lifecycle hooks for tracing: init plus create, start, resume and pause callbacks for activities
 * and support-library fragments.
 */
package com.daltedex.matrix.tracer.core

import android.app.Activity
import android.support.v4.app.Fragment

interface ITraceAnalyze {

    fun init()

    fun onActivityCreate(activity: Activity)
    fun onFragmentCreate(fragment: Fragment)

    fun onActivityStart(activity: Activity)
    fun onFragmentStart(fragment: Fragment)

    fun onActivityResume(activity: Activity)
    fun onFragmentResume(fragment: Fragment)

    fun onActivityPause(activity: Activity)
    fun onFragmentPause(fragment: Fragment)

    /**
     * Only activities get a destroy hook; fragment callbacks stop at pause.
     */
    fun onActivityDestroy(activity: Activity)
}
