/*
 * Static helpers for workout screens: time formatting, day titles and day counts, matching courses
 * by target and gender, and building challenge progress from a course plus its ChallengeRecord.
 * Most methods are stateless and read only their arguments and the clock. The notification switch
 * is kept in SMSpCacheUtil under one key. buildProgress feeds getFinishedCount, and
 * isRestSubCourse decides which days of a course-type 2 plan count as rest.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiActionChallenge;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseContent;
import step.tracker.pedometer.stepcounter.workout.bean.HiProgressBean;
import step.tracker.pedometer.stepcounter.workout.bean.HiSubCourseExpandable;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutSubCourseParam;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;
import step.tracker.pedometer.stepcounter.workout.common.WorkoutConst;

public class WorkoutHelper {

    /**
     * Rounds to the nearest minute, so 89 s gives 1 and 90 s gives 2.
     */
    public static int toMinutes(int second) {
        return (int) Math.round(((double) second) / 60);
    }

    /**
     * Whole hours are dropped before formatting, so 3725 s becomes 125 s and prints "02:05".
     */
    public static String formatTime(int second) {
        second = second % 3600;
        int mm = second / 60;
        int ss = second % 60;
        return String.format("%02d:%02d", mm, ss);
    }

    /**
     * The action list is taken from the sub-course, not from the course.
     */
    public static ExerciseExt buildExerciseExt(HiCourse course, HiSubCourseExpandable sub) {
        ExerciseExt exerciseExt = new ExerciseExt();
        exerciseExt.copyFrom(course);
        exerciseExt.setSubCourse(sub);
        WorkoutSubCourseParam param = new WorkoutSubCourseParam();
        param.setChallengeIndex(sub.getChallengeIndex());
        exerciseExt.copyFrom(param);

        exerciseExt.setActionList(sub.getActionList());
        return exerciseExt;
    }

    /**
     * Entries are paired by index, and an entry changes only when its ids match. Lists of
     * different sizes, or a null list, leave every action as it was.
     */
    public static void applyContentToActions(List<HiCourseAction> actions, List<HiCourseContent> contents) {
        if (actions == null || contents == null || contents.size() != actions.size())
            return;
        for (int i = 0; i < contents.size(); i++) {
            HiCourseAction action = actions.get(i);
            HiCourseContent data = contents.get(i);
            if (TextUtils.equals(action.getActionId(), data.getId())) {
                // The rest duration is always copied. The duration is copied only when it is
                // positive, so a zero or negative value keeps the action's own duration.
                action.setRestDuration(data.getRestDuration());
                if (data.getDuration() > 0) {
                    action.setDuration(data.getDuration());
                }
            }
        }
    }

    /**
     * For type 1 the position is split into weeks of seven days: position 9 gives stage 2, day 3.
     * Other types show the hi_day text followed by position + 1.
     */
    public static String getDayTitle(Context context, @WorkoutConst.CourseType int type, int dayPosition) {
        if (type == 1) {
            return String.format(context.getResources().getString(R.string.stage_and_day),
                    "" + (dayPosition / 7 + 1), "" + (dayPosition % 7 + 1));
        }
        return bbase.getApplication().getResources().getString(R.string.hi_day) + (dayPosition + 1);
    }

    public static boolean isRestAction(String subCourseId) {
        return TextUtils.equals(subCourseId, "course_rest");
    }

    /**
     * A start time of zero or less means today, which gives day 1. A start in the future is also
     * clamped to 1.
     */
    public static int getDayNumber(long startTime) {
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
        int dayInterval = SMDateUtils.daysBetween(startTime, System.currentTimeMillis());
        int dayNumber = dayInterval + 1;
        return dayNumber < 1 ? 1 : dayNumber;
    }

    public static boolean isHiitCoreLevel(String courseId) {
        return TextUtils.equals(courseId, "hiit_for_core_training_level_1")
                || TextUtils.equals(courseId, "hiit_for_core_training_level_2")
                || TextUtils.equals(courseId, "hiit_for_core_training_level_3");
    }

    /**
     * Returns true when the course targets and the given list share at least one entry. A null or
     * empty list on either side gives false.
     */
    public static boolean hasMatchingTarget(HiCourse course, List<String> target) {
        if (course == null || course.getTarget() == null) return false;
        List<String> list = HiArraysUtils.toList(course.getTarget());
        if (list == null || list.isEmpty() || target == null || target.isEmpty()) {
            return false;
        }
        // retainAll runs on the list returned by toList, leaving only the shared entries.
        list.retainAll(target);
        return !list.isEmpty();
    }

    /**
     * User gender 0 and course gender "general" match anything. Otherwise 1 needs "female" and 2
     * needs "male", the same codes getGenderKey uses.
     */
    public static boolean matchesGender(String courseGender, int userGender) {
        return userGender == 0
                || TextUtils.equals(courseGender, "general")
                || TextUtils.equals(courseGender, "female") && userGender == 1
                || TextUtils.equals(courseGender, "male") && userGender == 2;
    }

    public static boolean isRestSubCourse(String subCourseid) {
        return TextUtils.equals(subCourseid, "course_rest");
    }

    /**
     * Truncates the progress ratio from buildProgress to an int.
     */
    public static int getFinishedCount(HiCourse course, ChallengeRecord withRecord) {
        HiProgressBean progressBean = buildProgress(course, withRecord);
        return (int) progressBean.getProgressRatio();
    }

    /**
     * A null record gives an empty bean. Course types other than 1 and 2 also return the bean
     * unfilled.
     */
    public static HiProgressBean buildProgress(HiCourse course, ChallengeRecord withRecord) {
        HiProgressBean progressBean = new HiProgressBean();
        if (withRecord == null) {
            return progressBean;
        }
        if (course.getCourseType() == 2) {
            // rest days already passed since the start count as finished
            List<String> subCourseIds = course.getSubCourseIds() == null ? new ArrayList<>() : course.getSubCourseIds();
            // Only the first challengeDays sub-courses are scanned. Example: started 3 days ago
            // with ids [a, course_rest, b, course_rest] and 1 finished gives 1 rest day, so
            // progress is 2.
            int challengeDays = SMDateUtils.daysBetween(withRecord.getStartTime(), System.currentTimeMillis());
            int restAccumulate = 0;
            if (challengeDays > 0) {
                for (int i = 0; i < subCourseIds.size() && i < challengeDays; i++) {
                    if (isRestSubCourse(subCourseIds.get(i))) {
                        restAccumulate++;
                    }
                }
            }
            int numFinished = withRecord.getFinishSubCourseSize() + restAccumulate;
            // Progress is capped at the number of sub-courses, while max comes from the record's
            // stage count.
            progressBean.setProgress(numFinished > subCourseIds.size() ? subCourseIds.size() : numFinished);
            progressBean.setMax(withRecord.getStageCount());
        } else if (course.getCourseType() == 1) {
            progressBean.setProgress(withRecord.getStagePos());
            progressBean.setMax(withRecord.getStageCount());
        }
        return progressBean;
    }

    public static void requestStoragePermission(Activity activity) {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permission request is only made when isPermissionCheckEnabled returns true and at
        // least one of the two permissions is missing.
        if (isPermissionCheckEnabled() && !PermissionUtils.hasPermissions(activity, PERMISSIONS)) {
            PermissionUtils.requestPermissions(activity, 0, PERMISSIONS);
        }
    }

    /**
     * Creates a plank challenge whose challenge id and action id are the same string, with its ten
     * levels given as an array string.
     */
    public static HiActionChallenge createPlankChallenge() {
        HiActionChallenge param = new HiActionChallenge();
        param.setChallengeId("challenge_plank");
        param.setActionId("challenge_plank");
        param.setLevels("[30,180,480,900,1800,3600,6000,12000,18000,30000]");
        param.inflateInnerObject();
        param.setCourseType(3);
        return param;
    }

    private static final String notificationKey = "workout_notification";

    /**
     * Reads false until setNotificationEnabled has stored a value.
     */
    public static boolean isNotificationEnabled() {
        return SMSpCacheUtil.getInstance().getBoolean(notificationKey, false);
    }

    public static void setNotificationEnabled(boolean checked) {
        SMSpCacheUtil.getInstance().setBoolean(notificationKey, checked);
    }

    public static class ABTest {
        public static final String courseShowV2Key = "course_show_v2";

        public static boolean isCourseShowV2Enabled() {
            return false;
        }
    }

    public static boolean isPermissionCheckEnabled() {
        return false;
    }

    /** The course types the app can show and play: those WorkoutConst.CourseType names. */
    public static boolean isSupportedCourseType(int type) {
        return type >= WorkoutConst.CourseType.COURSE_1 && type <= WorkoutConst.CourseType.COURSE_OTHER;
    }

    /**
     * Accepts 0 to 2, the user gender values that matchesGender handles.
     */
    public static boolean isValidGenderValue(int gender) {
        return gender >= 0 && gender <= 2;
    }

    /**
     * Any value other than 1 or 2, including 0, maps to "default".
     */
    public static String getGenderKey(@SMCommonDefine.UserGender int gen) {
        String genderkey;
        if (gen == 1) {
            genderkey = "female";
        } else if (gen == 2) {
            genderkey = "male";
        } else {
            genderkey = "default";
        }
        return genderkey;
    }
}
