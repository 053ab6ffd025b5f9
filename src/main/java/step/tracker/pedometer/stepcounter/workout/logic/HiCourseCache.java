/*
 * Keeps one process-wide cache of workout courses, each built from the course config and merged
 * with its saved workout summary and, for challenge courses, its preferred challenge record.
 * Loading runs on the HiThreadPoolProxy pool. preload fills the list, stores the config JSON as
 * the version to compare against, loads language texts and prepares a bundle that takeCoursesComp
 * hands out once. refreshExternal reloads courses when the config JSON has changed, reloads
 * language texts and posts a CourseEvent with a merged result code. Other changes also post
 * CourseEvents on the default EventBus so listeners can re-read the list.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutExerciseStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.callback.IWorkoutBiz;
import step.tracker.pedometer.stepcounter.workout.callback.SMCallbacks;
import step.tracker.pedometer.stepcounter.workout.db.IChallengeCourseDao;
import step.tracker.pedometer.stepcounter.workout.db.ICourseWorkoutRecordDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.event.CourseEvent;
import step.tracker.pedometer.stepcounter.workout.http.ICourseConfigBiz;
import step.tracker.pedometer.stepcounter.workout.http.SMBusinessFactory;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

public class HiCourseCache {
    private static final String TAG = "HiCourseCache";
    private static HiCourseCache instance;
    /**
     * Result codes; mergeResult ranks RESULT_ERROR above RESULT_UPDATED above RESULT_NONE.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_CACHED = 1;
    public static final int RESULT_UPDATED = 2;

    /**
     * Replaced whole by loadCourses and null before the first load.
     */
    private List<CourseWithExerciseData> courses;
    /**
     * Swapped for a whole new map after each non-empty build rather than edited in place, so a
     * reader gets either the old map or the new one.
     */
    private volatile Map<String, HiCourse> coursesById = new HashMap<>();
    private boolean loaded;
    private IWorkoutBiz workoutBiz;
    private ICourseConfigBiz configBiz = SMBusinessFactory.createCourseConfigBiz();
    private IChallengeCourseDao challengeDao;
    private ICourseWorkoutRecordDao recordDao;
    /**
     * Config JSON string seen at the last load; LoadExternalCourseCacheRunnable compares it with a
     * fresh read to decide whether courses must be rebuilt.
     */
    String configVersion;
    /**
     * Code of the last event posted through postEvent, readable by subscribers via getEventValue.
     */
    private int eventValue;
    private LoadExternalCourseCacheRunnable loadTask;
    /**
     * Bundle built by preload and handed out once by takeCoursesComp.
     */
    private CoursesCompBean pendingComp;

    private HiCourseCache() {
        workoutBiz = SMBusinessFactory.createWorkoutBiz();
        challengeDao = SMDbDaoFactory.createChallengeCourseDao();
        recordDao = SMDbDaoFactory.createCourseWorkoutRecordDao();
    }

    /**
     * Creates the instance lazily, checking again inside the class lock before creating it.
     */
    public static HiCourseCache getInstance() {
        if (instance == null) {
            synchronized (HiCourseCache.class) {
                if (instance == null) {
                    instance = new HiCourseCache();
                }
            }
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the cached list itself, so callers that change it change the cache; null until the
     * first load.
     */
    public List<CourseWithExerciseData> getCourses() {
        return courses;
    }

    /**
     * Shallow copy: a new list holding the same elements, empty when nothing has been loaded yet.
     */
    public List<CourseWithExerciseData> getCoursesCopy() {
        List<CourseWithExerciseData> list = new ArrayList<>();
        if (courses != null) {
            list.addAll(courses);
        }
        return list;
    }

    public HiCourse getCourse(String courseId) {
        return coursesById == null ? null : coursesById.get(courseId);
    }

    /**
     * Returns at once; the steps run in this order on the pool, so configVersion and the language
     * texts are set only after courses load, and pendingComp is built from the freshly loaded
     * list.
     */
    public void preload() {
        bbase.logDebug(TAG, "preload: start");
        HiThreadPoolProxy.getPool().execute(new Runnable() {
            @Override
            public void run() {
                loadCourses();
                SMDataHelper.getInstance().loadData();
                IWorkoutBiz workoutBiz = SMBusinessFactory.createWorkoutBiz();
                configVersion = configBiz.getCourseConfigJson();
                loadLanguage();
                pendingComp = workoutBiz.buildCoursesComp(courses);
            }
        });
    }

    /**
     * Returns the bundle and clears it, so a second call gets null until preload runs again.
     */
    public CoursesCompBean takeCoursesComp() {
        if (pendingComp == null) {
            return null;
        }
        CoursesCompBean copy = pendingComp;
        pendingComp = null;
        return copy;
    }


    /**
     * With overwrite, a running task is marked cancelled so its event and callback are skipped,
     * and a new task starts. Without overwrite, the call returns while a task is running and not
     * cancelled. The callback clears loadTask when a task finishes, which lets the next call start
     * one.
     */
    public void refreshExternal(boolean overwrite) {
        if (overwrite) {
            if (loadTask != null) {
                loadTask.markCancelled();
                loadTask = null;
            }
        } else {
            if (loadTask == null || loadTask.isCancelled()) {
            } else {
                return;
            }
        }
        loadTask = new LoadExternalCourseCacheRunnable(new SMCallbacks.Callback1<Integer>() {
            @Override
            public void onValue(Integer result) {
                loadTask = null;
            }
        });
        HiThreadPoolProxy.getPool().execute(loadTask);
    }

    public void reloadCoursesAsync() {
        HiThreadPoolProxy.getPool().execute(new Runnable() {
            @Override
            public void run() {
                reloadCoursesNow();
            }
        });
    }

    /**
     * Runs on the calling thread and posts a type 1 event with value 1 once the list is rebuilt.
     */
    private void reloadCoursesNow() {
        loadCourses();
        CourseEvent event = new CourseEvent(1);
        event.setValue(1);
        EventBus.getDefault().post(event);
    }

    /**
     * Null or invalid input is ignored and posts nothing. A course already cached gets its
     * challenge and workout data copied onto the existing entry in place; an unknown id rebuilds
     * the whole list from config. Either way, a type 1 event follows.
     */
    public void updateCourse(CourseWithExerciseData course) {
        if (course == null || !course.isValid()) {
            return;
        }
        boolean replace = false;
        if (courses != null) {
            for (CourseWithExerciseData data : courses) {
                if (TextUtils.equals(course.getCourseId(), data.getCourseId())) {
                    replace = true;
                    data.setChallengeCourseBean(course.getChallengeCourseBean());
                    data.setCourseWorkoutInfoBean(course.getCourseWorkoutInfoBean());
                    break;
                }
            }
        }
        if (!replace) {
            loadCourses();
        }
        CourseEvent event = new CourseEvent(1);
        event.setValue(1);
        EventBus.getDefault().post(event);
    }

    public void notifyRefresh() {
        postEvent(0, -1);
    }

    /**
     * Stores the code before posting, so a subscriber reading getEventValue while handling the
     * event gets this code.
     */
    private void postEvent(int type, int code) {
        this.eventValue = code;
        CourseEvent event = new CourseEvent(type);
        event.setValue(code);
        EventBus.getDefault().post(event);
    }

    public int getEventValue() {
        return eventValue;
    }

    /**
     * Returns RESULT_ERROR when no current file name is set, or when the provider knows the
     * language but its file in the language dir is missing or fails to parse. Returns
     * RESULT_UPDATED after installing the parsed texts, and RESULT_NONE when the provider does not
     * contain the language.
     */
    private int loadLanguage() {
        final String lan = WorkoutLanguageProvider.getInstance().getCurrentFileName();
        if (TextUtils.isEmpty(lan)) {
            return RESULT_ERROR;
        }
        if (WorkoutLanguageProvider.getInstance().containsLanguage(lan)) {
            String dir = WorkoutResourceDownloadHelper.getLanguageDir();
            File downloadLanguageFile = new File(dir, lan);
            if (downloadLanguageFile.exists()) {
                WokoutLanguageParser parser = new WokoutLanguageParser();
                Map<String, String> strings = parser.parseStrings(downloadLanguageFile);
                if (strings != null) {
                    WorkoutLanguageProvider.getInstance().setLanguageTexts(downloadLanguageFile.getName(), strings);
                    return RESULT_UPDATED;
                }
            }
            return RESULT_ERROR;
        }
        return RESULT_NONE;
    }

    /**
     * loaded is set after courses is assigned, and it becomes true even when the build returns an
     * empty list.
     */
    private List<CourseWithExerciseData> loadCourses() {
        courses = buildCourseList();
        loaded = true;
        return courses;
    }

    /**
     * Sorts by weight descending, so weights 5, 10, 1 come out as 10, 5, 1. When the config
     * returns null or an empty list, the result is an empty list.
     */
    private List<CourseWithExerciseData> buildCourseList() {
        List<HiCourse> hiCourses = configBiz.getCourseList();
        List<CourseWithExerciseData> list = new ArrayList<>();
        if (hiCourses != null && !hiCourses.isEmpty()) {
            Collections.sort(hiCourses, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    return compareCourses((HiCourse) a, (HiCourse) b);
                }

                public int compareCourses(HiCourse a, HiCourse b) {
                    return b.getWeight() - a.getWeight();
                }
            });
            // load record data
            Map<String, CourseWorkoutSummary> recordMap = new HashMap<>();
            // If several summaries share a course id, the last one returned wins.
            List<CourseWorkoutSummary> allRecords = recordDao.queryAll();
            for (CourseWorkoutSummary record : allRecords) {
                recordMap.put(record.getCourseId(), record);
            }
            List<ChallengeRecord> allChallengeRecords = challengeDao.queryAll();
            // merge challenge records of the same course
            Map<String, ChallengeRecord> challengeRecordMap = new HashMap<>();
            for (ChallengeRecord record : allChallengeRecords) {
                ChallengeRecord recorded = challengeRecordMap.get(record.getCourseId());
                if (recorded != null) {
                    ChallengeRecord preferRecord = pickLatestRecord(recorded, record);
                    challengeRecordMap.put(record.getCourseId(), preferRecord);
                } else {
                    challengeRecordMap.put(record.getCourseId(), record);
                }
            }
            // The lookup is replaced only when there are courses to load. An empty config leaves
            // the old entries in place.
            Map<String, HiCourse> byId = new HashMap<>();
            // Each course becomes a new CourseWithExerciseData copied from its config entry; a
            // course with no summary gets null. Only challenge courses receive a challenge record.
            for (HiCourse course : hiCourses) {
                byId.put(course.getCourseId(), course);
                CourseWithExerciseData courseNew = new CourseWithExerciseData();
                courseNew.copyFrom(course);
                CourseWorkoutSummary data = recordMap.get(course.getCourseId());
                courseNew.setCourseWorkoutInfoBean(data);
                if (course.isChallenge()) {
                    ChallengeRecord challengeRecord = challengeRecordMap.get(course.getCourseId());
                    courseNew.setChallengeCourseBean(challengeRecord);
                }
                list.add(courseNew);
            }
            coursesById = byId;
        }
        return list;
    }

    /**
     * Chooses between two records of one course. A finished record and an unfinished one yield the
     * unfinished one; two with the same finished state yield the higher stage position, and a tie
     * keeps a, the record seen first. For example, a finished at stage 3 and b unfinished at stage
     * 1 gives b.
     */
    private ChallengeRecord pickLatestRecord(ChallengeRecord a, ChallengeRecord b) {
        if (a.isFinishedV2() == b.isFinishedV2()) {
            // pick the higher stage position
            return a.getStagePos() >= b.getStagePos() ? a : b;
        }
        // prefer the unfinished one
        if (a.isFinishedV2() && !b.isFinishedV2()) {
            return b;
        }
        return a;
    }

    /**
     * One refresh run. markCancelled only suppresses the event and callback at the end; the course
     * reload and language update still take effect.
     */
    private class LoadExternalCourseCacheRunnable implements Runnable {
        SMCallbacks.Callback1<Integer> callback;
        private boolean cancelled;

        public LoadExternalCourseCacheRunnable(SMCallbacks.Callback1<Integer> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            int resultCourse = RESULT_NONE;
            int resultLanguage;
            final String newVersion = configBiz.getCourseConfigJson();
            // A config JSON that differs from configVersion updates configVersion, rebuilds the
            // courses and counts as RESULT_UPDATED.
            if (TextUtils.equals(configVersion, newVersion)) {
                // no need to reload
            } else {
                configVersion = configBiz.getCourseConfigJson();
                loadCourses();
                resultCourse = RESULT_UPDATED;
            }
            // Language texts are reloaded on every run, whether or not the courses changed.
            resultLanguage = loadLanguage();
            final int code = mergeResult(resultCourse, resultLanguage);
            if (!cancelled) {
                postEvent(0, code);
                callback.onValue(code);
            }
        }

        public void markCancelled() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * For example, courses RESULT_UPDATED with language RESULT_ERROR gives RESULT_ERROR, and
         * RESULT_NONE with RESULT_UPDATED gives RESULT_UPDATED.
         */
        private int mergeResult(int resultCourse, int resultLanguage) {
            if (resultCourse == RESULT_ERROR || resultLanguage == RESULT_ERROR) {
                return RESULT_ERROR;
            }
            if (resultCourse == RESULT_UPDATED || resultLanguage == RESULT_UPDATED) {
                return RESULT_UPDATED;
            }else {
                return RESULT_NONE;
            }
        }
    }

    /**
     * Plain holder for the bundle built by the workout business object; getStatistics and
     * getStatisticsBean return the same field.
     */
    public static class CoursesCompBean {
        public List<CourseWithExerciseData> courses;
        public List<HiCourse> hiCourses;
        public WorkoutExerciseStatisticsBean statistics;

        public List<CourseWithExerciseData> getCourses() {
            return courses;
        }

        public List<HiCourse> getHiCourses() {
            return hiCourses;
        }

        public WorkoutExerciseStatisticsBean getStatistics() {
            return statistics;
        }

        public void setCourses(List<CourseWithExerciseData> courses) {
            this.courses = courses;
        }

        public void setHiCourses(List<HiCourse> hiCourses) {
            this.hiCourses = hiCourses;
        }

        public WorkoutExerciseStatisticsBean getStatisticsBean() {
            return statistics;
        }

        public void setStatistics(WorkoutExerciseStatisticsBean statistics) {
            this.statistics = statistics;
        }
    }

}
