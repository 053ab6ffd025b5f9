/*
 * Holds the latest step snapshot and saves it through StepHelper on a worker thread. resetSaveData
 * overwrites all six fields. persist queues a task that reads the fields only when it runs, so a
 * resetSaveData before that task starts changes what gets saved.
 */
package step.tracker.pedometer.stepcounter.service.step

import android.text.TextUtils
import step.tracker.pedometer.stepcounter.utils.StepHelper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class StepDataAsyncTask {
    private var date: String? = null
    private var steps: Int = 0
    private var count: Int = 0
    private var distance: Float = 0f
    private var calories: Float = 0f
    private var timestamp: Long = 0

    /**
     * One core thread, up to five threads, five queue slots. With one task running, tasks 2–6 wait
     * in the queue, 7–10 start new threads, and the 11th goes to a fresh single-thread executor.
     */
    private var executor: Executor? = ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS
            , LinkedBlockingQueue(5)
            , RejectedExecutionHandler { r, executor ->
        //使用新的单线程执行器执行，防止直接抛弃操作
        Executors.newSingleThreadExecutor().execute(r)
    }
    )


    fun resetSaveData(_date: String, steps: Int, count: Int, distance: Float, calories: Float, timeStamp: Long) {
        this.date = _date
        this.steps = steps
        this.count = count
        this.distance = distance
        this.calories = calories
        this.timestamp = timeStamp
        if (executor == null) {
            executor = ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS
                    , LinkedBlockingQueue(5)
                    , RejectedExecutionHandler { r, executor ->
                //使用新的单线程执行器执行，防止直接抛弃操作
                Executors.newSingleThreadExecutor().execute(r)
            }
            )
        }
    }

    fun persist() {
        executor?.execute {
            // A null or empty date skips the save; date is a mutable field, hence the !!.
            if (!TextUtils.isEmpty(date) && date != null) {
                StepHelper().saveStepData(date!!, steps, count, distance, calories, timestamp)
            }
        }
    }
}
