/*
 * Fills TaskCenterActivity's @Autowired fields: it looks up the task-completed service by route
 * path and reads the two daily-report extras, keeping each field's current value when its extra is
 * missing.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService

class `TaskCenterActivity$$ARouter$$Autowired` : ISyringe {
    private  var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object other than TaskCenterActivity makes this cast throw.
        val t = `object` as TaskCenterActivity
        t.taskCompletedService = ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService?

        t.isFromDailyReport = t.intent.getBooleanExtra("isFromDailyReport",t.isFromDailyReport)
        t.dailyReportTodayCount = t.intent.getIntExtra("dailyReportTodayCount",t.dailyReportTodayCount)
    }

}
