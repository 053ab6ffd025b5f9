/*
 * Static helpers that turn user actions into analytics events. Course clicks and starts go through
 * HiCourseUsageSource with course id, type and gender, plus a source or an index. Page, alarm,
 * event type, action and login events go through HiUsageRecorder as a page name with a single
 * key-value pair or a small map. recordCourseClick sends two events: the generic course click with
 * parameters, then a click event for the course type with no parameters.
 */
package step.tracker.pedometer.stepcounter.workout.common;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;

public class HiUsageHelper {

    private static final String TAG = "HiUsageHelper";

    /**
     * A null course makes the Builder throw IllegalArgumentException before any event is recorded.
     */
    public static void recordCourseClick(HiCourse course, @CourseClickSource String from) {
        new HiCourseUsageSource.Builder(course)
                .addCourseId()
                .addCourseType()
                .addGender()
                .put("source", from)
                .build()
                .record(UsageCommon.COURSE_CLICK);

        // Only the three CourseType values 1, 7 and 28 get a second event; for example, type 2
        // matches COURSE_7 and records course_7_click, while COURSE_OTHER (3) records only the
        // generic click.
        int type = course.getType();

        if (type == WorkoutConst.CourseType.COURSE_1) {
            bbase.getUsage().recordEvent(UsageCommon.COURSE_1_CLICK);
        } else if (type == WorkoutConst.CourseType.COURSE_7) {
            bbase.getUsage().recordEvent(UsageCommon.COURSE_7_CLICK);
        } else if (type == WorkoutConst.CourseType.COURSE_28) {
            bbase.getUsage().recordEvent(UsageCommon.COURSE_28_CLICK);
        }

    }

    public static void recordCourseStart(HiCourse course, int index) {
        new HiCourseUsageSource.Builder(course)
                .addCourseId()
                .addCourseType()
                .addGender()
                .put("index", index)
                .build()
                .record(UsageCommon.COURSE_START_CLICK);
    }

    public static void recordTrendsPv(String value) {
        HiUsageHelper.recordPage("trends_tab_pv", value);
    }

    public static void recordPage(String pv, String eventType) {
        HiUsageRecorder.record(pv, "page", eventType);
    }

    public static void recordLoginAction(String page, String action) {
        Map<String, Object> value = new HashMap<>();
        value.put("action", action);
        // Login state is read at call time, so the flag reflects the moment of the action.
        value.put("is_login", STLoginManager.getInstance().isLoggedIn());
        HiUsageRecorder.record(page, value);
    }

    public static void recordAlarm(String value) {
        HiUsageRecorder.record("alarm_setup", "alarm", value);
    }

    public static void recordEventType(String pv, String eventType) {
        HiUsageRecorder.record(pv, "event_type", eventType);
    }

    public static void recordAction(String pv, String action) {
        Map<String, Object> value = new HashMap<>();
        value.put("action", action);
        HiUsageRecorder.record(pv, value);
    }

    /**
     * Values for the from argument of recordCourseClick, which is sent as the source parameter.
     */
    public @interface CourseClickSource {
        String SOURCE_WORKOUT = "workout";
        String SOURCE_HI = "hi";
        String SOURCE_HISTORY = "history";
    }

}
