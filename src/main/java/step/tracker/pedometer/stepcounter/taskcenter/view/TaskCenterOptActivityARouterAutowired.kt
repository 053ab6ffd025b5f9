/*
 * Fills the injectable fields of TaskCenterOptActivity when ARouter's inject is called on it. The
 * service is looked up by its route path, and the two daily-report fields come from intent extras.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService

class `TaskCenterOptActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as TaskCenterOptActivity
        substitute.taskCompletedService = ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService?
        substitute.isFromDailyReport = substitute.intent.getBooleanExtra("isFromDailyReport", substitute.isFromDailyReport)
        substitute.dailyReportTodayCount = substitute.intent.getIntExtra("dailyReportTodayCount", substitute.dailyReportTodayCount)
    }
}
