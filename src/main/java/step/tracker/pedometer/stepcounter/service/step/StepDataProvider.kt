/*
 * Moves step and body-size data between the local database and remote HTTP services.
 * uploadStepData reads today's stored row on an IO thread, then on the main thread checks the
 * count, forwards it to the step game service and posts a step record built from the caller's
 * weight and height. Success can post an event bus message and failure a toast. requestStepData
 * and fetchStature read data back through callbacks. fetchStature tries the latest BMI row, then
 * the earliest history row, then the server, and falls back to fixed 170/60 values. The
 * relationship DAO is created on first use, while the others are set at construction.
 */
package step.tracker.pedometer.stepcounter.service.step

import android.widget.Toast
import com.daltedex.business.bbase
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.activity.webview.CommonWebViewEvent
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IRecordHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IRelationShipHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IUserHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.NewStepsRecordParam
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StatureInfo
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper

class StepDataProvider {
    /**
     * Shared by uploadStepData and requestStepData; if it is null, both do nothing and no callback
     * fires.
     */
    private var recordDao: IRecordHttpDao? = STHttpDaoFactory.getRecordHttpDao()
    private var relationShipDao: IRelationShipHttpDao? = null
    private var userDao: IUserHttpDao? = STHttpDaoFactory.getUserHttpDao()
    private var stepGameDao: IStepGameHttpDao? = STHttpDaoFactory.getStepGameHttpDao()

    fun uploadStepData(weight: Float, height: Float, showResult: Boolean) {
        bbase.logDebug(TAG, "upload stepCounter data")
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        // Declared before it is assigned so the consumer below can dispose its own subscription
        // after handling an item.
        var disposable: Disposable? = null
        // Emits at most one item, the first row of today's query; a null or empty result emits
        // nothing, and the emitter never calls onComplete.
        disposable = Observable.create(ObservableOnSubscribe<StepData> { emitter ->
            val stepDataList = STDbUtils.queryStepDataByDay(STDbUtils.getTodayDate())
            if (stepDataList != null && stepDataList.isNotEmpty()) {
                emitter.onNext(stepDataList[0])
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(o: Any) {
                    // The consumer is typed Any, so the safe cast turns anything that is not a
                    // StepData into null.
                    handleStepData(o as? StepData)
                }

                private fun handleStepData(data: StepData?) {
                    // A missing row or step value becomes 0, which fails the range check, so
                    // nothing is uploaded.
                    val step = data?.step ?: 0
                    // Only counts from 1 to 200000 inclusive are sent; for example, 0 or 250000
                    // skips both uploads, but the disposal below still runs.
                    if (step in 1..200000) {
                        uploadStepGameData(step)
                        val param = NewStepsRecordParam().apply {
                            steps = step
                            dateName = STDbUtils.getTodayDate()
                            // Scales the helper's result by 1000 and truncates it to Int; for
                            // example, 1.2345 becomes 1234.
                            distance = (StepCounterHelper.calculateStepLength(step, height) * 1000).toInt()
                            // Energy takes the truncated result of calculateDistance with the same
                            // step, weight and height inputs.
                            energy = StepCounterHelper.calculateDistance(step, weight, height).toInt()
                            // The Long active time is narrowed to Int and becomes 0 when the row
                            // is absent.
                            duration = (data?.activeTime ?: 0L).toInt()
                            // Falls back to a target of 2000 only when the row is null.
                            targetSteps = data?.targetSteps ?: 2000
                        }
                        if (recordDao != null) {
                            recordDao!!.addStepsRecord(param, object : HttpSimpleLoadCallback {
                                override fun onLoaded() {
                                    // showResult only controls user feedback; the record is
                                    // uploaded either way.
                                    if (showResult) {
                                        val event = CommonWebViewEvent()
                                        event.eventValue = 0
                                        event.eventName = "upload step success"
                                        event.eventId = 1
                                        // Posts on the default bus an event with id 1 and value 0
                                        // so that subscribers can react to the successful upload.
                                        EventBus.getDefault().post(event)
                                    }
                                }

                                override fun onFailed(e: HttpFailedException) {
                                    if (showResult) {
                                        Toast.makeText(
                                            bbase.getApplication(), "upload step failed",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            })
                        }
                    }

                    // Since the source never completes, this releases the subscription once the
                    // first item has been handled.
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }
            })
    }

    private fun uploadStepGameData(todaySteps: Int) {
        // Sends the count only when competition is enabled or the build is overseas, and only
        // while a step game is running; the response is ignored in both callbacks.
        if (CompetitionHelper.isCompetitionEnabled() || AbTest.isOverseas()) {
            if (!StepGameHelper.isStepGoing()) {
                return
            }
            if (stepGameDao != null) {
                stepGameDao!!.sendGameMessage(STDbUtils.getTodayDate(), todaySteps,
                    object : HttpLoadCallback<DefaultMsg> {
                        override fun onLoaded(t: DefaultMsg?) {

                        }

                        override fun onFailed(e: HttpFailedException?) {

                        }
                    })
            }
        }
    }

    fun uploadFriendsInfo() {
        bbase.logDebug(TAG, "upload friends info")
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        // Creates the DAO lazily on the first call; later calls reuse it.
        if (relationShipDao == null) {
            relationShipDao = STHttpDaoFactory.getRelationShipHttpDao()
        }
        if (relationShipDao != null) {
            // Starts the relationship request; its callbacks are empty, so the caller gets no
            // result.
            relationShipDao!!.getRelationShip(object : HttpSimpleLoadCallback {
                override fun onLoaded() {
                }

                override fun onFailed(e: HttpFailedException) {
                }
            })
        }
    }

    fun requestStepData(date: String, callback: StepRecordCallback?) {
        if (recordDao != null) {
            // Passing date as both start and end limits the query to that one day.
            recordDao!!.getStepsRecordAsync(date, date, object : PageLoadCallback<StepsRecordBean> {
                override fun onPageLoaded(list: MutableList<StepsRecordBean>?, pageIndex: Int, totalPageCount: Int) {
                    // The callback receives null on an empty or missing list and on failure, and
                    // otherwise receives only the first record.
                    if (list == null || list.isEmpty()) {
                        callback?.onGetStep(null)
                        return
                    }
                    if (list.isNotEmpty()) {
                        callback?.onGetStep(list[0])
                    }
                }

                override fun onFailed(e: HttpFailedException) {
                    callback?.onGetStep(null)
                }
            })
        }
    }

    /**
     * 预取stature， 可以进行网络请求
     */
    fun fetchStature(callback: StatureCallback?) {
        val localBmi = STDbUtils.queryLatestBmi()
        var weight = 0f
        var height = 0f
        if (localBmi != null) {
            weight = localBmi.weightInKg
            height = localBmi.heightInCm
        }
        // If either BMI value is not positive, both are replaced from the earliest history row
        // when one exists.
        if (weight <= 0 || height <= 0) {
            val userInfo = STDbUtils.queryEarliestHistory()
            if (userInfo != null) {
                weight = userInfo.weight
                height = userInfo.height
            }
        }
        // Because && binds tighter than ||, the server is asked when both local values are
        // positive or when the user is logged in; if userDao is null, the method returns without
        // calling back.
        if (weight > 0 && height > 0 || STLoginManager.getInstance().isLoggedIn) {
            if (userDao != null) {
                userDao!!.getStature(object : HttpLoadCallback<StatureInfo> {
                    override fun onLoaded(info: StatureInfo?) {
                        bbase.logDebug(TAG, "success:" + info?.height + ":" + info?.weight)
                        if (info == null) {
                            dispatchStature(callback, height, weight)
                        } else {
                            // Server values are used only when both are positive; otherwise the
                            // local values go through dispatchStature.
                            if (info.height <= 0 || info.weight <= 0) {
                                dispatchStature(callback, height, weight)
                            } else {
                                callback?.onStature(info.height, info.weight)
                            }
                        }
                    }

                    override fun onFailed(e: HttpFailedException) {
                        bbase.logDebug(TAG, "failure")
                        dispatchStature(callback, height, weight)
                    }
                })
            }
            return
        }
        // Reached only without valid local values and without login; the callback takes height
        // first, then weight.
        weight = 60f
        height = 170f
        callback?.onStature(height, weight)
    }

    /**
     * 判断stature 是否有效，finalize
     */
    private fun dispatchStature(callback: StatureCallback?,
                                height: Float,
                                weight: Float) {
        // Any non-positive value replaces both values with the 170/60 default; for example, height
        // 175 and weight 0 produce 170 and 60.
        if (height <= 0 || weight <= 0) {
            callback?.onStature(170f, 60f)
        } else {
            callback?.onStature(height, weight)
        }
    }

companion object {
        /**
         * Tag passed to bbase.logDebug for every log line in this class.
         */
        const val TAG = "StepDataProvider"
    }
}
