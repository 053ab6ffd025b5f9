/*
 * Loads clock-in figures for a screen and pushes them to a ClockInContract.View, choosing between
 * UserClockInCache values and IClockInHttpDao requests. setRefreshing handles the total user count
 * and setCompact handles today's clock-in count. Each shows the cached value only when its flag is
 * true and the cache holds one; otherwise it fetches, stores a successful reply in the cache and
 * shows it. loadClockInData queries today's status and records in ClockInHelper whether the server
 * reported a clock-in. The presenter observes the passed Lifecycle and drops its view on
 * ON_DESTROY, so replies arriving later reach no view.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.text.TextUtils
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IClockInHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ClockInCountBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserCountBean

class ClockInPresenter : LifecycleObserver, ClockInContract.Presenter {

    private var lifecycle: Lifecycle? = null

    /**
     * Property initializers run before a secondary constructor's body, so the null defaults
     * declared below do not overwrite these assignments.
     */
    constructor(lifecycle: Lifecycle?, view: ClockInContract.View?) {
        this.lifecycle = lifecycle
        this.lifecycle?.addObserver(this)
        this.view = view
        this.httpDao = STHttpDaoFactory.getClockInHttpDao()
    }

    private var view: ClockInContract.View? = null
    private var httpDao: IClockInHttpDao? = null

    override fun setRefreshing(isRefresh: Boolean) {
        // get user count
        var needFetchUserCount = true
        // A value of -1 from the cache means neither memory nor the database holds a count; with
        // isRefresh false the request is always made.
        if (isRefresh) {
            var userCount = UserClockInCache.getUserCount()
            if (userCount != -1) {
                view?.showClockInCount(userCount)
                needFetchUserCount = false
            }
        }
        if (needFetchUserCount)
            httpDao?.fetchUserCount(object : HttpLoadCallback<UserCountBean> {
                override fun onLoaded(result: UserCountBean?) {
                    // Only a non-null reply with error_code 0 is cached and shown; any other reply
                    // leaves both the cache and the view unchanged.
                    if (result != null && result.error_code == 0) {
                        UserClockInCache.setUserCount(result.count)
                        view?.showClockInCount(result.count)
                    }
                }

                override fun onFailed(e: HttpFailedException?) {
                    view?.showSubtitle("")
                }
            })
    }

    override fun setCompact(isCompact: Boolean) {
        // get clock in count today
        var needFetchClockIn = true
        // The cache returns a bean only if it was stored today, so a count from an earlier date is
        // never shown here.
        if (isCompact) {
            val result = UserClockInCache.getClockInCount()
            if (result != null) {
                view?.showCountWithStatus(
                    result.count,
                    TextUtils.equals(ClockInCountBean.CLOCK_IN_TODAY, result.clock_in_today)
                )
                needFetchClockIn = false
            }
        }
        if (needFetchClockIn)
            httpDao?.fetchClockInCount(
                STDbUtils.getTodayDate(),
                object : HttpLoadCallback<ClockInCountBean> {

                    override fun onLoaded(result: ClockInCountBean?) {
                        if (result != null && result.error_code == 0) {
                            UserClockInCache.setClockInCount(result)
                            view?.showCountWithStatus(
                                result.count,
                                TextUtils.equals(ClockInCountBean.CLOCK_IN_TODAY, result.clock_in_today)
                            )
                        }
                    }

                    override fun onFailed(e: HttpFailedException?) {
                        view?.showDate("")
                    }
                })
    }

    override fun loadClockInData() {
        // The flag is cleared before the request, so it stays false unless this request confirms a
        // clock-in today, including when the request fails.
        ClockInHelper.setSyncTodayClockIn(false)
        // get clock in today
        httpDao?.fetchClockInStatus(
            STDbUtils.getTodayDate(),
            object : HttpLoadCallback<ClockInCountBean> {
                override fun onLoaded(result: ClockInCountBean?) {
                    if (result != null && result.error_code == 0
                        && TextUtils.equals(ClockInCountBean.CLOCK_IN_TODAY, result.clock_in_today)
                    ) {
                        ClockInHelper.setSyncTodayClockIn(true)
                        UserClockInCache.setClockInCount(result)
                    }
                    // This runs for every delivered reply, successful or not, but not when the
                    // request fails.
                    view?.showTitle("")
                }

                override fun onFailed(e: HttpFailedException?) {
                }
            })
    }

    /**
     * Removing the observer and nulling the view let the presenter be collected and turn later
     * view calls into no-ops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        lifecycle?.removeObserver(this)
        view = null
    }
}
