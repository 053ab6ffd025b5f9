/*
 * Loads the latest stored BMI and saves edited BMI values. Saving has two stages: an IO-thread
 * stage writes the BMI row and the matching per-day stature history row, then a main-thread stage
 * reacts to the saved value. The main-thread stage uploads the stature when a user is logged in,
 * resets step data and posts a stature-change event. The two stages share the local dateName and
 * the disposable.
 */
package step.tracker.pedometer.stepcounter.stature

import com.daltedex.business.bbase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest

class RecordStatureRepository : RecordStatureDataSourse {

    override fun loadBmi(): SMBMI {
        return STDbUtils.getLatestBmiOrDefault()
    }

    override fun saveBmi(bmi: SMBMI?, isFirstSave: Boolean) {
        // Written by the IO block before onNext and read by the main-thread subscriber, so the
        // upload always sees the converted day name.
        var dateName: String? = null
        // A null BMI returns at once: nothing is saved, uploaded or posted.
        bmi ?: return

        var dis: Disposable? = null
        // Declared before assignment so the success lambda can dispose the subscription, which
        // completes no other way because the emitter never calls onComplete.
        dis = Observable.create<SMBMI> {

            val day = bmi.currentDay

            // Reuse the id of an existing record for the same day so it gets overwritten
            val dayBmi = STDbUtils.queryBmiByDay(bmi.currentDay)
            dayBmi?.let { bmi._id = it._id }

            // Only these two exceptions are swallowed here. Any other exception thrown in this
            // block reaches the error handler, which just prints it, and onNext is then skipped.
            try {
                DbHelper.getInstance().save(bmi)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val date_formatter = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            var historyStatureInfo = STDbUtils.queryHistoryByDay(day)
            val isNew = historyStatureInfo == null
            if (historyStatureInfo == null) {
                historyStatureInfo = HistoryStatureInfo()
            }
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.US)

            historyStatureInfo.currentDay = day
            // Re-renders the slash form "yyyy/MM/dd" as plain digits "yyyyMMdd". This parse sits
            // outside the try, so a malformed day ends the stream before the history row is
            // written.
            dateName = formatter.format(date_formatter.parse(day))
            historyStatureInfo.date_name = dateName
            historyStatureInfo.height = bmi.heightInCm
            historyStatureInfo.weight = bmi.weightInKg
            historyStatureInfo.targetWeightInKg = bmi.targetWeightInKg

            // Inserts a history row for a day seen for the first time; otherwise it updates that
            // day's existing row.
            if (isNew) {
                DbHelper.getInstance().save(historyStatureInfo)
            } else {
                DbHelper.getInstance().update(historyStatureInfo)
            }

            // Set drink water total number if should show drink water guide
            if (AbTest.shouldShowDrinkWaterGuide() && !isFirstSave) {
                // The result is truncated to an int: 62.5 kg gives 2500. It is skipped on the
                // first save.
                val totalNum = (bmi.weightInKg * 40).toInt()
                STSettings.getInstance().saveInt(
                    "drink_water_total_num",
                    totalNum
                )
            }

            it.onNext(bmi)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (STLoginManager.getInstance().isLoggedIn()) {
                    val dao = STHttpDaoFactory.getUserHttpDao()
                    // Both callbacks are empty, so a failed upload is ignored and the local save
                    // stands.
                    dao.updateStature(
                        dateName,
                        it.heightInCm,
                        it.weightInKg,
                        it.targetWeightInKg,
                        object : HttpSimpleLoadCallback {
                            override fun onLoaded() {
                            }

                            override fun onFailed(e: HttpFailedException) {
                            }
                        })
                }

                var app = bbase.getApplication()
                // The step data is reset on every successful save, whether or not a user is logged
                // in.
                STNavigator.resetStepData(app.applicationContext)

                EventBus.getDefault().post(MessageEvent.STATURE_RECORD_CHANGE)
                val disposable = dis
                if (disposable != null && !disposable.isDisposed) {
                    disposable.dispose()
                }
            }, { e -> e.printStackTrace() })
    }
}
