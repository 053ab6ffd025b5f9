/*
 * Central access point for workout data, as one eagerly built singleton. getLiteOrm opens the
 * shared database on first use. getLocalizedName looks a text up first in
 * WorkoutLanguageProvider's downloaded texts, then among the app's string resources. loadData
 * turns the config's course divisions into course-to-tag pairs, which stay in memory until the
 * next load.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.bean.CourseTagRelation;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseConfig;
import step.tracker.pedometer.stepcounter.workout.common.WorkoutConst;
import step.tracker.pedometer.stepcounter.workout.http.SMBusinessFactory;
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseCache;
import step.tracker.pedometer.stepcounter.workout.logic.WorkoutLanguageProvider;

/**
 * The workout's data: its database (one LiteOrm for every workout table), the texts of courses
 * and actions in the current language, and the courses' tags, which are the course subjects
 * (divisions) of the config.
 */
public class SMDataHelper {
    private static final String DB_NAME = "sm_workout.db";

    /** Which text of a course or an action; its key in the language texts is id + "_" + suffix. */
    public enum SM_NAME_TYPE {
        /**
         * PROGRAME_NAME and ACTION_NAME share the suffix "name", so a course and an action with
         * the same id resolve to the same key.
         */
        PROGRAME_NAME("name"),
        ACTION_NAME("name"),
        ACTION_DESC("desc");

        private final String suffix;

        SM_NAME_TYPE(String suffix) {
            this.suffix = suffix;
        }
    }

    private static final SMDataHelper INSTANCE = new SMDataHelper();

    /**
     * Created on the first getLiteOrm call and guarded by this object's lock.
     */
    private LiteOrm liteOrm;
    /**
     * volatile so that readers on other threads see the list loadData swaps in; empty until the
     * first loadData.
     */
    private volatile List<CourseTagRelation> courseTagRelations = new ArrayList<>();

    public static SMDataHelper getInstance() {
        return INSTANCE;
    }

    private SMDataHelper() {
    }

    public synchronized LiteOrm getLiteOrm() {
        // The lazy init is synchronized, so concurrent first callers get one LiteOrm, not two.
        if (liteOrm == null) {
            DataBaseConfig config = new DataBaseConfig(bbase.getApplication(), DB_NAME);
            liteOrm = LiteOrm.newSingleInstance(config);
        }
        return liteOrm;
    }

    /**
     * The text of the current language's file, else the app's string resource of the same key;
     * null when neither has it.
     */
    public static String getLocalizedName(String id, SM_NAME_TYPE type) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // E.g. id "c12" with ACTION_DESC gives the key "c12_desc".
        String key = id + "_" + type.suffix;
        String text = WorkoutLanguageProvider.getInstance().getText(key);
        if (text != null) {
            return text;
        }
        Context context = bbase.getApplication();
        // getIdentifier returns 0 when no string resource has that name, which yields null.
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return resId == 0 ? null : context.getString(resId);
    }

    /** The line under a challenge course's name: how many days it runs. */
    public String getChallengeSubtitle(int courseType) {
        // COURSE_28 gives 28, COURSE_7 gives 7, and any other type gives 1.
        int days = courseType == WorkoutConst.CourseType.COURSE_28 ? 28
                : courseType == WorkoutConst.CourseType.COURSE_7 ? 7 : 1;
        // days picks the plural form and also fills the format argument.
        return bbase.getApplication().getResources().getQuantityString(R.plurals.workout_challenge_days, days, days);
    }

    public boolean isMultiCourse(String courseId) {
        HiCourse course = HiCourseCache.getInstance().getCourse(courseId);
        // False when the course is not in HiCourseCache.
        return course != null && course.isMultiCourse();
    }

    /** Rebuilds the course tags from the course subjects the config saved. */
    public void loadData() {
        List<CourseTagRelation> relations = new ArrayList<>();
        for (HiCourseConfig.CourseDivision division : SMBusinessFactory.createCourseConfigBiz().getCourseDivisions()) {
            // Divisions with no course list are skipped; a course listed in two divisions gets one
            // relation per division.
            if (division.getCourseIds() == null) {
                continue;
            }
            for (String courseId : division.getCourseIds()) {
                CourseTagRelation relation = new CourseTagRelation();
                relation.setCourseId(courseId);
                relation.setTagId(division.getDivId());
                relations.add(relation);
            }
        }
        // The list is built locally and swapped in at once, so readers see the old set or the new
        // one, never a partial one.
        courseTagRelations = relations;
    }

    public List<CourseTagRelation> getCourseTagRelations() {
        return courseTagRelations;
    }
}
