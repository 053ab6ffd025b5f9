/*
 * Persists pedometer state in shared preferences (per-sensor step counts, a baseline system count,
 * an analysis date), writes each day's step totals to the database, schedules reminder alarms from
 * notification settings and reports a step statistics event. saveStepData either updates the row
 * for the requested day or inserts a new one, with a check against yesterday's row;
 * reportStepStatistics later reads the row for the stored analysis date together with the stored
 * per-sensor counts. The class holds no fields, so every instance reads and writes the same stored
 * values.
 */
package step.tracker.pedometer.stepcounter.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.text.TextUtils
import com.daltedex.business.bbase
import com.daltedex.business.utils.SharePreUtils
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.alarm.AlarmHelper
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.service.step.StepCounterHelper
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class StepHelper {
    fun setPreSystemStepCount(count: Int) {
        SharePreUtils.getInstance().putInt(
            KEY_PRE_SYSTEM_STEP_COUNT,
            count
        )
    }

    /**
     * Returns -1 when nothing has been stored, so an unset baseline can be told apart from a
     * stored 0.
     */
    fun getPreSystemStepCount(): Int {
        return SharePreUtils.getInstance().getInt(
            KEY_PRE_SYSTEM_STEP_COUNT,
            -1
        )
    }

    fun setSaveAnalyzeDate(date: String) {
        SharePreUtils.getInstance().putString(
            KEY_SAVE_ANALYZE_DATE,
            date
        )
    }

    fun getSaveAnalyzeDate(): String? {
        return SharePreUtils.getInstance().getString(
            KEY_SAVE_ANALYZE_DATE,
            null
        )
    }

    /**
     * False when no date is stored; otherwise an exact string comparison with the saved date.
     */
    fun isAnalyzeDate(date: String): Boolean {
        val savedDate = getSaveAnalyzeDate()
        return savedDate != null && savedDate.equals(date)
    }

    /**
     * Defaults to true, so the baseline counts as in use until setUsePreSystemStepCount(false) is
     * called.
     */
    fun isUsePreSystemStepCount(): Boolean {
        return SharePreUtils.getInstance().getBoolean(
            KEY_IS_USE_PRE_SYSTEM_STEP_COUNT,
            true
        )
    }

    fun setUsePreSystemStepCount(isUse: Boolean) {
        SharePreUtils.getInstance().putBoolean(
            KEY_IS_USE_PRE_SYSTEM_STEP_COUNT,
            isUse
        )
    }

    fun setCurrentStepCount(count: Int) {
        SharePreUtils.getInstance().putInt(
            KEY_CURRENT_STEP_COUNT,
            count
        )
    }

    fun setCounterStepCount(count: Int) {
        SharePreUtils.getInstance().putInt(
            KEY_COUNTER_STEP_COUNT,
            count
        )
    }

    fun setDetectorStepCount(count: Int) {
        SharePreUtils.getInstance().putInt(
            KEY_DETECTOR_STEP_COUNT,
            count
        )
    }

    fun setAccelerometerStepCount(count: Int) {
        SharePreUtils.getInstance().putInt(
            KEY_ACCELEROMETER_STEP_COUNT,
            count
        )
    }

    /**
     * The four step-count getters default to 0 when unset, the same value resetStepCounts writes.
     */
    fun getCurrentStepCount(): Int {
        return SharePreUtils.getInstance().getInt(
            KEY_CURRENT_STEP_COUNT,
            0
        )
    }

    fun getCounterStepCount(): Int {
        return SharePreUtils.getInstance().getInt(
            KEY_COUNTER_STEP_COUNT,
            0
        )
    }

    fun getDetectorStepCount(): Int {
        return SharePreUtils.getInstance().getInt(
            KEY_DETECTOR_STEP_COUNT,
            0
        )
    }

    fun getAccelerometerStepCount(): Int {
        return SharePreUtils.getInstance().getInt(
            KEY_ACCELEROMETER_STEP_COUNT,
            0
        )
    }

    /**
     * Zeroes all four per-sensor counts; the analysis date and baseline keys are left unchanged.
     */
    fun resetStepCounts() {
        setCurrentStepCount(0)
        setCounterStepCount(0)
        setDetectorStepCount(0)
        setAccelerometerStepCount(0)
    }

    /**
     * Does nothing for a null context. Clock-in and workout alarms are always set; the weekly
     * alarm, the three step game alarms and the daily sign alarm each depend on a notification
     * setting that defaults to true, and the daily sign alarm is also skipped in the China region.
     */
    fun initAlarms(context: Context?) {
        if (context == null) return

        HiUsageRecorder.record("alarm_init")

        AlarmHelper.setClockInAlarm(context)
        AlarmHelper.setWorkoutAlarm(context)

        if (STSettings.getInstance().getBoolean("notifications_weekly_report", true)) {
            AlarmHelper.setWeeklyAlarm(context)
        }

        if (STSettings.getInstance().getBoolean("notifications_chanllenge_reminder", true)) {
            AlarmHelper.setTodayStepGameAlarm(context)
            AlarmHelper.setYesterdayStepGameAlarm(context)
            AlarmHelper.setStepGameBeginAlarm(context)
        }

        val isCheckInNotificationsEnabled = STSettings.getInstance().getBoolean(
            "notifications_check_in", true
        )

        if (!CountryFlagHelper.isChinaRegion() && isCheckInNotificationsEnabled) {
            AlarmHelper.setDailySignAlarm(context)
        }
    }

    /**
     * Repeats only the daily sign part of initAlarms, with the same region and setting checks.
     */
    fun scheduleCheckInAlarm(context: Context?) {
        if (context == null) return

        val isCheckInNotificationsEnabled = STSettings.getInstance().getBoolean(
            "notifications_check_in", true
        )

        if (!CountryFlagHelper.isChinaRegion() && isCheckInNotificationsEnabled) {
            AlarmHelper.setDailySignAlarm(context)
        }
    }

    fun scheduleChallengeReminder(context: Context?) {
        // Only the step game begin alarm is set here, and only when AbTest reports overseas and
        // the challenge reminder setting, default true, is on.
        if (!AbTest.isOverseas() || context ==  null) return

        if (STSettings.getInstance().getBoolean("notifications_chanllenge_reminder", true)) {
            AlarmHelper.setStepGameBeginAlarm(context)
        }
    }


    fun saveFetchStepDataLastDate() {
        STSettings.getInstance().saveString(
            KEY_FETCH_STEP_DATA_LAST_DATE,
            STDbUtils.getTodayDate()
        )
    }

    /**
     * Returns an empty string until saveFetchStepDataLastDate has run.
     */
    fun getFetchStepDataLastDate(): String {
        return STSettings.getInstance().getString(
            KEY_FETCH_STEP_DATA_LAST_DATE,
            ""
        )
    }

    fun saveStepData(
        requestDate: String?,
        targetSteps: Int,
        todayStep: Int,
        weight: Float,
        stepLength: Float,
        duration: Long
    ) {
        // A null or empty date saves nothing and also skips the debug log.
        if (TextUtils.isEmpty(requestDate)) {
            return
        }
        var dayDate = requestDate
        val stepDataList = STDbUtils.queryStepDataByDay(dayDate)
        // An existing row for the day is overwritten in place with the new totals; only the first
        // row returned is updated.
        if (stepDataList != null && !stepDataList.isEmpty()) {
            val stepData = stepDataList[0]
            stepData.step = todayStep

            // Milliseconds to whole seconds by integer division, e.g. 90500 ms becomes 90.
            stepData.activeTime = duration / 1000
            stepData.calories = StepCounterHelper.calculateDistance(todayStep, weight, stepLength)
            stepData.distance =
                StepCounterHelper.calculateStepLength(todayStep, stepLength) * 1000f
            stepData.targetSteps = targetSteps
            DbHelper.getInstance().update(stepData)
        } else {
            // With no row for the requested day, yesterday's row decides whether a new row is
            // inserted.
            dayDate = STDbUtils.getYesterdayDate()
            val yesterdayStepDataList: List<StepData>? = STDbUtils.queryStepDataByDay(dayDate)
            if (yesterdayStepDataList != null && !yesterdayStepDataList.isEmpty()) {
                val yesterdayStepData = yesterdayStepDataList[0]
                // Inserts only when the count is below yesterday's or is zero: with yesterday at
                // 8000, a count of 5000 is inserted but 9000 saves nothing.
                if (todayStep < yesterdayStepData.step || todayStep == 0) {
                    insertStepData(requestDate, targetSteps, todayStep, weight, stepLength, duration)
                }
            } else {
                // No row for yesterday either, so the requested day is inserted without any
                // comparison.
                insertStepData(requestDate, targetSteps, todayStep, weight, stepLength, duration)
            }
        }
        // Logged for every non-empty date, including when the check above skipped the insert.
        bbase.logDebug(
            TAG,
            "save step data to db",
        )
    }

    /**
     * Builds a fresh row with the same derived fields as the update path in saveStepData and saves
     * it as a new record.
     */
    private fun insertStepData(
        time: String?,
        targetSteps: Int,
        todayStep: Int,
        weight: Float,
        stepLength: Float,
        duration: Long
    ) {
        val stepData = StepData()
        stepData.today = time
        stepData.step = todayStep
        stepData.activeTime = duration / 1000
        stepData.calories = StepCounterHelper.calculateDistance(todayStep, weight, stepLength)
        stepData.distance = StepCounterHelper.calculateStepLength(todayStep, stepLength) * 1000f
        stepData.targetSteps = targetSteps
        DbHelper.getInstance().save(stepData)
    }

    /**
     * Sends nothing when no analysis date is stored or the database has no row for it; the sensor
     * description is still built first.
     */
    fun reportStepStatistics(context: Context) {
        val date: String? = getSaveAnalyzeDate()
        if (date == null) return

        val stepDataList: List<StepData>? = STDbUtils.queryStepDataByDay(date)
        val eventData: MutableMap<String, Any> = HashMap<String, Any>()
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        // The type string lists which step sensors exist, e.g. counter plus detector gives
        // type_step_counter_detector and neither gives type_step_accelerometer; below KitKat the
        // accelerometer value is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val type = StringBuffer()
            type.append("type_step")
            if (counterSensor != null) {
                type.append("_counter")
            }
            if (detectorSensor != null) {
                type.append("_detector")
            }
            if (counterSensor == null && detectorSensor == null) {
                type.append("_accelerometer")
            }

            eventData["sensor"] = type.toString()
        } else {
            eventData["sensor"] = "type_step_accelerometer"
        }

        // Per-sensor counts are added only for sensors present on the device, read from the values
        // stored by setCounterStepCount and setDetectorStepCount.
        if (stepDataList != null && stepDataList.size > 0) {
            eventData["step"] = stepDataList[0].step
            if (counterSensor != null) {
                eventData["counterStep"] = getCounterStepCount()
            }
            if (detectorSensor != null) {
                eventData["detectorStep"] = getDetectorStepCount()
            }
            eventData["date"] = date
            bbase.getUsage().recordEventWithParams("Statistics_User_StepCount", eventData)
        }
    }

    /**
     * Shared-preference keys for the accessors above; KEY_FETCH_STEP_DATA_LAST_DATE is the one
     * stored through STSettings instead of SharePreUtils.
     */
    companion object {
        const val TAG = "StepHelper"
        const val KEY_COUNTER_STEP_COUNT = "type_counter_step_count"
        const val KEY_DETECTOR_STEP_COUNT = "type_detector_step_count"
        const val KEY_ACCELEROMETER_STEP_COUNT = "type_accelerometer_step_count"
        const val KEY_SAVE_ANALYZE_DATE = "save_analyze_date"
        const val KEY_PRE_SYSTEM_STEP_COUNT = "pre_system_step_count"
        const val KEY_IS_USE_PRE_SYSTEM_STEP_COUNT = "is_use_pre_system_step_count"
        const val KEY_CURRENT_STEP_COUNT = "current_step_count"
        const val KEY_FETCH_STEP_DATA_LAST_DATE = "fetch_step_data_last_date"
    }
}
