package step.tracker.pedometer.stepcounter.weekly.bean

import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import java.io.Serializable

/**
 * A week's daily records, handed to the weekly report screen as one serializable extra.
 */
class WeeklyData(var data: List<StepsRecordBean>?) : Serializable
