/*
 * Presenter contract for loading, refreshing and enrolling in the rookie game status.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import android.content.Context

interface IRookieGameStatusPresenter {
    fun loadStatus()
    fun enroll(context:Context?,date: String?)

    fun refreshStatus()
}
