/*
 * Assembles analytics parameters for one HiCourse and sends them as a named event through bbase's
 * usage recorder. The nested Builder owns a new HashMap, fills it from the course through the add
 * methods or through put, and build hands that same map to the source. The calls therefore run in
 * order: construct the builder, add fields, build, then record. record logs the parameters as JSON
 * at debug level before sending; a JSON failure only prints a stack trace, and the event is still
 * sent.
 */
package step.tracker.pedometer.stepcounter.workout.common;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;

public class HiCourseUsageSource {

    private static final String TAG = "HiCourseUsageSource";

    Map<String, Object> params;
    HiCourse course;

    private HiCourseUsageSource(HiCourse course, Map<String, Object> params) {
        this.params = params;
        this.course = course;
    }

    /**
     * A null or empty event name records nothing.
     */
    public void record(String event) {
        if (!TextUtils.isEmpty(event)) {
            try {
                bbase.logDebug(TAG, "record: " + event + " : " + JsonTools.toJson(params));
            } catch (IOException e) {
                e.printStackTrace();
            }
            bbase.getUsage().recordEventWithParams(event, params);
        }
    }

    public static class Builder {

        Map<String, Object> params;
        HiCourse course;

        public Builder(HiCourse course) {
            // Rejecting a null course here lets the add methods call the course getters without
            // checking.
            if (course == null) {
                throw new IllegalArgumentException("course must be not empty");
            }
            this.course = course;
            params = new HashMap<>();
        }

        public HiCourseUsageSource build() {
            return new HiCourseUsageSource(course, params);
        }

        /**
         * Gender and course id are skipped when empty, while addCourseType puts course_type
         * unconditionally.
         */
        public Builder addGender() {
            if (!TextUtils.isEmpty(course.getGender())) {
                params.put("gender", course.getGender());
            }
            return this;
        }

        public Builder addCourseId() {
            if (!TextUtils.isEmpty(course.getCourseId())) {
                params.put(Constants.COURSE_ID_KEY, course.getCourseId());
            }
            return this;
        }

        public Builder addCourseType() {
            params.put("course_type", course.getType());
            return this;
        }

        /**
         * Overwrites any earlier value under the same key, including keys set by the add methods.
         */
        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

    }

}
