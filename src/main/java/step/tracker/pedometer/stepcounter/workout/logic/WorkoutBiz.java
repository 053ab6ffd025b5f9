/*
 * Builds the course composition shown for workouts and keeps the small id lists it depends on.
 * buildCoursesComp orders challenge courses by overlap between their tags and a stored id list. It
 * then moves recently trained courses into their own list and fills the rest with gender-matched
 * courses, attaching exercise totals in every case. Two JSON string lists are kept: one in
 * SMSpCacheUtil under PREFER_TAG_KEY, read by getCourseIds, and one in SMSettings, updated
 * move-to-front by recordCourse and read by getDownloadedIds.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import step.tracker.pedometer.stepcounter.workout.SMSettings;
import step.tracker.pedometer.stepcounter.workout.bean.CourseTagRelation;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutExerciseStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.callback.IWorkoutBiz;
import step.tracker.pedometer.stepcounter.workout.db.ICourseWorkoutRecordDao;
import step.tracker.pedometer.stepcounter.workout.db.IWorkoutRecordDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

public class WorkoutBiz implements IWorkoutBiz {

    private static final String PREFER_TAG_KEY = "key_prefer_exercise_tag";
    /**
     * Cap used for hiCourses when recent workouts exist and for the length of the SMSettings list.
     */
    private static final int PREFER_TAG_LIMIT = 3;

    private IWorkoutRecordDbDao recordDao = SMDbDaoFactory.createWorkoutRecordDao();
    private ICourseWorkoutRecordDao courseRecordDao = SMDbDaoFactory.createCourseWorkoutRecordDao();

    @Override
    public HiCourseCache.CoursesCompBean buildCoursesComp(List<CourseWithExerciseData> challengeCourses) {
        final List<CourseWithExerciseData> hiChallenges = new ArrayList<>();
        HiCourseCache.CoursesCompBean coursesCompBean = new HiCourseCache.CoursesCompBean();
        // Statistics are set before the null check, so a null course list still returns them, with
        // courses and hiCourses left unset.
        coursesCompBean.setStatistics(getExerciseStatistics());
        if (null != challengeCourses) {
            List<CourseTagRelation> courseTagRelations = SMDataHelper.getInstance().getCourseTagRelations();
            Map<String, List<String>> courseTagsMap = new HashMap<>(); //CourseId to TagId List
            if (null != courseTagRelations) {
                for (CourseTagRelation relation : courseTagRelations) {
                    // Groups relations by course id, e.g. relations (c1,t1), (c1,t2), (c2,t1) give
                    // c1→[t1,t2] and c2→[t1].
                    List<String> tagIdList = courseTagsMap.get(relation.getCourseId());
                    if (null == tagIdList) {
                        tagIdList = new ArrayList<>();
                    }
                    tagIdList.add(relation.getTagId());
                    courseTagsMap.put(relation.getCourseId(), tagIdList);
                }
            }
            List<String> preferTags = getCourseIds();
            final List<CourseWithExerciseData> noTagCourses = new ArrayList<>();
            for (CourseWithExerciseData challengeCourseBean : challengeCourses) {
                boolean hasTagMatched = false;
                List<String> courseTagList = courseTagsMap.get(challengeCourseBean.getCourseId());
                // With no stored ids every course counts as matched and keeps its input order.
                if (null == preferTags || preferTags.isEmpty()) {
                    hasTagMatched = true;
                } else {
                    List<String> tagMatches = new ArrayList<>();
                    tagMatches.addAll(preferTags);
                    if (null != courseTagList && !courseTagList.isEmpty()) {
                        // retainAll on a copy keeps only ids in both lists, e.g. stored [t1,t3]
                        // and course tags [t3,t4] leave [t3], a match; a course without tags never
                        // matches here.
                        tagMatches.retainAll(courseTagList);
                        if (!tagMatches.isEmpty()) {
                            hasTagMatched = true;
                        }
                    }
                }
                if (hasTagMatched) {
                    hiChallenges.add(challengeCourseBean);
                } else {
                    noTagCourses.add(challengeCourseBean);
                }
            }
            // Matched courses come first, then unmatched ones, each group in input order.
            hiChallenges.addAll(noTagCourses);
            // get complete courses order by recent trained.
            List<CourseWorkoutSummary> recentCourseWorkouts = courseRecordDao.listBySortOrder(2, 5);
            // Without recent workouts, courses is null and hiCourses holds every gender-matched
            // course, with no PREFER_TAG_LIMIT cap.
            if (null == recentCourseWorkouts || recentCourseWorkouts.isEmpty()) {
                coursesCompBean.setCourses(null);
                List<HiCourse> hiCourses = new ArrayList<>();
                for (CourseWithExerciseData courseWithExerciseData : hiChallenges) {
                    String gender = courseWithExerciseData.getGender();
                    if (isGenderMatch(gender)) {
                        hiCourses.add(courseWithExerciseData);
                    }
                }
                coursesCompBean.setHiCourses(hiCourses);
                return coursesCompBean;
            }
            List<CourseWithExerciseData> recentTrainedCourses = new ArrayList<>();
            for (CourseWorkoutSummary course : recentCourseWorkouts) {
                // Only recent workouts whose course is among the challenge courses are kept; the
                // others are dropped.
                CourseWithExerciseData matched = findCourse(course.getCourseId(), hiChallenges);
                if (null != matched) {
                    CourseWithExerciseData coursesBean = new CourseWithExerciseData();
                    // A new object is filled so that attaching the workout summary leaves the
                    // listed course object unchanged.
                    coursesBean.copyFrom(matched);
                    if (matched.isMultiCourse()) {
                        coursesBean.setChallengeCourseBean(matched.getChallengeCourseBean());
                    }
                    coursesBean.setCourseWorkoutInfoBean(course);
                    recentTrainedCourses.add(coursesBean);
                    // Removing the match keeps a recently trained course out of hiCourses below.
                    hiChallenges.remove(matched);
                }
            }
            coursesCompBean.courses = recentTrainedCourses;
            List<HiCourse> hiCourses = new ArrayList<>();
            // Takes at most three gender-matched courses from what remains, keeping the
            // matched-first order.
            for (int i = 0; i < hiChallenges.size(); i++) {
                if (hiCourses.size() >= PREFER_TAG_LIMIT) {
                    break;
                }
                CourseWithExerciseData course = hiChallenges.get(i);
                if (isGenderMatch(course.getGender())) {
                    hiCourses.add(course);
                }
            }
            coursesCompBean.hiCourses = hiCourses;
        }
        return coursesCompBean;
    }

    private CourseWithExerciseData findCourse(String id, List<CourseWithExerciseData> courses) {
        // Returns the first course with an equal id; an empty id or a null list yields null.
        if (TextUtils.isEmpty(id)
                || null == courses) {
            return null;
        }
        for (CourseWithExerciseData course : courses) {
            if (TextUtils.equals(id, course.getCourseId())) {
                return course;
            }
        }
        return null;
    }

    private boolean isGenderMatch(String beanGender) {
        return WorkoutHelper.matchesGender(beanGender, SMSettings.getInstance().getGender());
    }

    private CourseTagRelation findTagRelation(String id, List<CourseTagRelation> relations) {
        // Matches on tag id and returns the first relation with it, or null for an empty id or a
        // null list.
        if (TextUtils.isEmpty(id)
                || null == relations) {
            return null;
        }
        for (CourseTagRelation relation : relations) {
            if (TextUtils.equals(id, relation.getTagId())) {
                return relation;
            }
        }
        return null;
    }

    @Override
    public void setDownloadedIds(List<String> idList) {
        // A null or empty list returns early, so the stored list is never cleared through this
        // method.
        if (null == idList || idList.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String id : idList) {
            array.put(id);
        }
        SMSpCacheUtil.getInstance().setString(PREFER_TAG_KEY, array.toString());
    }

    @Override
    public List<String> getCourseIds() {
        List<String> idList = new ArrayList<>();
        // Reads back the JSON array written by setDownloadedIds; a missing value or malformed JSON
        // gives an empty list.
        String jsonString = SMSpCacheUtil.getInstance().getString(PREFER_TAG_KEY, "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    String id = array.optString(i);
                    idList.add(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return idList;
    }

    @Override
    public List<String> getDownloadedIds() {
        List<String> settingTagList = getSettingTags();
        // Returns at most the first three SMSettings ids; subList is a view of a list built fresh
        // on each call.
        if (settingTagList.size() > PREFER_TAG_LIMIT) {
            return settingTagList.subList(0, PREFER_TAG_LIMIT);
        }
        return settingTagList;
    }

    private List<String> getSettingTags() {
        String jsonString = SMSettings.getInstance().getPreferTags();
        List<String> idList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    String id = array.optString(i);
                    idList.add(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return idList;
    }

    @Override
    public void recordCourse(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // Move-to-front with a cap of three, e.g. [b,c,d] plus a gives [a,b,c], and [b,a,c] plus a
        // gives [a,b,c].
        List<String> ids = getSettingTags();
        ids.remove(courseId);
        ids.add(0, courseId);
        if (ids.size() > PREFER_TAG_LIMIT) {
            ids = ids.subList(0, PREFER_TAG_LIMIT);
        }
        JSONArray array = new JSONArray(ids);
        SMSettings.getInstance().setPreferTags(array.toString());
    }

    @Override
    public WorkoutExerciseStatisticsBean getExerciseStatistics() {
        List<ExerciseRecord> recordList = recordDao.listSorted(1);
        if (null == recordList) {
            recordList = new ArrayList<>();
        }

        WorkoutStatisticsBean statisticsBean = new WorkoutStatisticsBean();
        long todayDuration = 0L;
        long todayKcal = 0L;
        long todayCount = 0L;
        for (ExerciseRecord record : recordList) {
            // Records without a course id are left out of both the totals and today's figures.
            if (TextUtils.isEmpty(record.getCourseId())) {
                continue;
            }
            statisticsBean.increaseExerciseRecord(record);
            // Today's figures go by the record's end time, so a session that began yesterday and
            // ended today counts for today.
            if (SMDateUtils.isToday(record.getEndTime())) {
                todayDuration += record.getWorkoutDuration();
                todayKcal += record.getKcalorie();
                todayCount += 1;
            }
        }

        WorkoutExerciseStatisticsBean exerciseStatistics = new WorkoutExerciseStatisticsBean();
        exerciseStatistics.setDays(statisticsBean.getTotalDays());
        exerciseStatistics.setKcal((long) statisticsBean.getKcalorie());
        exerciseStatistics.setTimes(statisticsBean.getTotalCount());
        exerciseStatistics.setMinutes(statisticsBean.getMinutes());
        // Summed duration divided by 60 and rounded, e.g. 150 gives 2.5, which Math.round turns
        // into 3.
        exerciseStatistics.setTodayMinutes((int) Math.round(todayDuration / 60d));
        exerciseStatistics.setTodayKcal(todayKcal);
        exerciseStatistics.setTodayTimes(todayCount);
        return exerciseStatistics;
    }
}
