/*
 * Loads course configuration from a general config endpoint, parses it into courses, sub-courses,
 * actions, translations and divisions, and stores it locally. loadCourseConfig asks
 * loadGeneralProductConfig for five named products. It then turns the raw response string into a
 * HiCourseConfig through toCourseConfig and parseCourseConfigJson, and hands that config to its
 * callback. saveCourseConfig writes a parsed config to storage: the version and divisions go to
 * SMSpCacheUtil, and the course, sub-course and action tables are replaced. Reads go through the
 * DAOs (getCourseList, getCourseActions, getActionsByDivision), and getCourseDivisions reads the
 * cached divisions.
 */
package step.tracker.pedometer.stepcounter.workout.http.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.workout.bean.GeneralProductConfig;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseConfig;
import step.tracker.pedometer.stepcounter.workout.bean.HiSubCourse;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseActionDbDao;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.IConfigSubCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.http.ICourseConfigBiz;
import step.tracker.pedometer.stepcounter.workout.http.IGeneralConfigHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMHttpDaoFactory;
import step.tracker.pedometer.stepcounter.workout.util.SMGsonUtils;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

public class CourseConfigBizImpl implements ICourseConfigBiz {
    /**
     * These five product names are sent to the config endpoint, and the same constants are then
     * used as top-level keys when reading the raw response in parseCourseConfigJson. Changing one
     * therefore changes both the request and the parsing.
     */
    private static final String COURSE_CONFIG_KEY = "steps_course_course_v2";
    private static final String SUBCOURSE_CONFIG_KEY = "steps_course_subcourse_v2";
    private static final String ACTION_CONFIG_KEY = "steps_course_action_v2";
    private static final String TRANSLATION_CONFIG_KEY = "steps_course_translation_v2";
    private static final String SUBJECT_CONFIG_KEY = "steps_course_subject_v2";

    /**
     * Preference keys for the stored config version and for the JSON array of divisions written by
     * saveCourseDivisions.
     */
    private static final String CONFIG_VERSION_KEY = "update_course_config_version";
    private static final String COURSE_SUBJECTS_KEY = "course_subjects";

    /**
     * The DAOs are created once per instance from the factories. The three DB DAOs hold the tables
     * that saveCourseConfig clears and refills.
     */
    private IGeneralConfigHttpDao generalConfigHttpDao = SMHttpDaoFactory.createGeneralConfigHttpDao();
    private IConfigCourseDbDao courseDbDao = SMDbDaoFactory.createConfigCourseDao();
    private IConfigSubCourseDbDao subCourseDbDao = SMDbDaoFactory.createConfigSubCourseDao();
    private IConfigCourseActionDbDao courseActionDbDao = SMDbDaoFactory.createConfigCourseActionDao();

    /**
     * Returns the value last stored by setCourseId under the version key, or an empty string when
     * nothing was stored.
     */
    @Override
    public String getCourseConfigJson() {
        return SMSpCacheUtil.getInstance().getString(CONFIG_VERSION_KEY, "");
    }

    /**
     * Stores the value under the version key; saveCourseConfig calls this with the config's
     * version.
     */
    @Override
    public void setCourseId(String version) {
        SMSpCacheUtil.getInstance().setString(CONFIG_VERSION_KEY, version);
    }

    @Override
    public boolean hasLocalConfig() {
        // True once at least one course row exists, so a save with an empty course list leaves
        // this false.
        return courseDbDao.count() > 0;
    }

    /**
     * Uses the same check as hasLocalConfig: a non-zero course count.
     */
    @Override
    public boolean isConfigExpired() {
        return courseDbDao.count() > 0;
    }

    @Override
    public List<HiCourse> getCourseList() {
        return courseDbDao.listAll();
    }

    @Override
    public List<HiCourseAction> getCourseActions(final String courseId) {
        // Looks up the course, then resolves its action id list against the action table. An
        // unknown course id yields null rather than an empty list.
        HiCourse hiCourse = courseDbDao.findById(courseId);
        if (hiCourse != null) {
            return courseActionDbDao.findByActionIds(hiCourse.getActions());
        }
        return null;
    }

    @Override
    public List<HiCourseAction> getActionsByDivision(final String subCourseId) {
        // Same lookup as getCourseActions, but through the sub-course table. An unknown sub-course
        // id yields null.
        HiSubCourse hiSubCourse = subCourseDbDao.findById(subCourseId);
        if (hiSubCourse != null) {
            return courseActionDbDao.findByActionIds(hiSubCourse.getActions());
        }
        return null;
    }

    @Override
    public void saveCourseConfig(HiCourseConfig courseConfig) {
        // The version and divisions are written to preferences before the tables are touched.
        setCourseId(courseConfig.getVersion());
        saveCourseDivisions(courseConfig.getDivisions());
        // All three tables are cleared before any insert, so the saved data replaces the old set
        // rather than merging with it.
        courseDbDao.deleteAll();
        subCourseDbDao.deleteAll();
        courseActionDbDao.deleteAll();
        courseDbDao.saveCourses(courseConfig.getCourses());
        subCourseDbDao.saveSubCourses(courseConfig.getSubCourses());
        courseActionDbDao.saveActions(courseConfig.getActions());
    }

    @Override
    public void loadGeneralProductConfig(final SMLoadCallback<GeneralProductConfig> callback) {
        // Wraps the caller's callback so that a null callback is tolerated, since the HTTP DAO
        // calls its callback without a null check. The five product keys are passed as varargs,
        // one query parameter each.
        generalConfigHttpDao.fetchGeneralConfig(new SMLoadCallback<GeneralProductConfig>() {
            @Override
            public void onLoaded(GeneralProductConfig result) {
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, COURSE_CONFIG_KEY, SUBCOURSE_CONFIG_KEY, ACTION_CONFIG_KEY, TRANSLATION_CONFIG_KEY, SUBJECT_CONFIG_KEY);
    }

    @Override
    public void loadCourseConfig(final SMLoadCallback<HiCourseConfig> callback) {
        loadGeneralProductConfig(new SMLoadCallback<GeneralProductConfig>() {
            @Override
            public void onLoaded(GeneralProductConfig result) {
                // handled becomes true for any non-null result, even when the callback is null.
                // The message-less error below therefore fires only for a null result.
                boolean handled = false;
                if (result != null) {
                    handled = true;
                    if (callback != null) {
                        // A body that isn't a JSON object still yields a config object. isValid
                        // then decides whether the caller gets data or a "result parse failed"
                        // error.
                        HiCourseConfig courseConfig = toCourseConfig(result);
                        if (courseConfig != null && courseConfig.isValid()) {
                            callback.onLoaded(courseConfig);
                        } else {
                            callback.onError(new SMException("result parse failed"));
                        }
                    }
                }
                if (!handled && callback != null) {
                    callback.onError(new SMException());
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public HiCourseConfig toCourseConfig(GeneralProductConfig generalConfig) {
        // parseCourseConfigJson never returns null, so after this guard the result is always
        // non-null. The version comes from the wrapper bean, not from the parsed body.
        if (generalConfig == null) {
            return null;
        }
        HiCourseConfig courseConfig = parseCourseConfigJson(generalConfig.getResp());
        courseConfig.setVersion(generalConfig.getVersion());
        return courseConfig;
    }

    @NonNull
    private HiCourseConfig parseCourseConfigJson(String resultStr) {
        // Created up front and returned even when parsing fails, so callers get a config with
        // nothing set instead of null.
        HiCourseConfig courseConfig = new HiCourseConfig();
        try {
            // resp holds the whole response body. Each product's data is read as a top-level array
            // under its key, and a missing key gives an empty list.
            JSONObject result = new JSONObject(resultStr);

            JSONArray courseArray = result.optJSONArray(COURSE_CONFIG_KEY);
            List<HiCourse> courses = new ArrayList<>();
            if (courseArray != null) {
                for (int i = 0; i < courseArray.length(); i++) {
                    // Each item has its own try, so one malformed course is logged and skipped
                    // without losing the rest.
                    try {
                        JSONObject itemJson = courseArray.getJSONObject(i);
                        HiCourse course = SMGsonUtils.fromJson(itemJson.toString(), HiCourse.class, 1);
                        // A course is kept only when it is non-null, valid and of a type
                        // WorkoutHelper supports; any other course is dropped without an error.
                        if (course != null && course.isValid() && WorkoutHelper.isSupportedCourseType(course.getType())) {
                            // Nested arrays are stored as raw JSON strings. inflateInnerObject is
                            // called only after these setters have run.
                            JSONArray targetArray = itemJson.optJSONArray("target");
                            if (targetArray != null) {
                                course.setTargetStr(targetArray.toString());
                            }
                            JSONArray partArray = itemJson.optJSONArray("part");
                            if (partArray != null) {
                                course.setPartStr(partArray.toString());
                            }
                            JSONArray contentArray = itemJson.optJSONArray("content");
                            if (contentArray != null) {
                                course.setContent(contentArray.toString());
                            }
                            course.inflateInnerObject();
                            courses.add(course);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONArray subCourseArray = result.optJSONArray(SUBCOURSE_CONFIG_KEY);
            List<HiSubCourse> subCourses = new ArrayList<>();
            if (subCourseArray != null) {
                for (int i = 0; i < subCourseArray.length(); i++) {
                    try {
                        JSONObject itemJson = subCourseArray.getJSONObject(i);
                        HiSubCourse subCourse = SMGsonUtils.fromJson(itemJson.toString(), HiSubCourse.class, 1);
                        // Sub-courses only need to be non-null; no validity or type filter
                        // applies.
                        if (subCourse != null) {
                            JSONArray targetArray = itemJson.optJSONArray("target");
                            if (targetArray != null) {
                                subCourse.setTargetStr(targetArray.toString());
                            }
                            JSONArray contentArray = itemJson.optJSONArray("content");
                            if (contentArray != null) {
                                subCourse.setContent(contentArray.toString());
                            }
                            subCourse.inflateInnerObject();
                            subCourses.add(subCourse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONArray actionArray = result.optJSONArray(ACTION_CONFIG_KEY);
            List<HiCourseAction> actions = new ArrayList<>();
            if (actionArray != null) {
                for (int i = 0; i < actionArray.length(); i++) {
                    // Unlike the two loops above, getJSONObject sits outside the per-item try. A
                    // non-object entry therefore throws to the outer catch and ends parsing, and
                    // the config is returned with no lists set.
                    JSONObject itemJson = actionArray.getJSONObject(i);
                    try {
                        HiCourseAction action = SMGsonUtils.fromJson(itemJson.toString(), HiCourseAction.class, 1);
                        if (action != null) {
                            JSONArray partArray = itemJson.optJSONArray("part");
                            if (partArray != null) {
                                action.setPartStr(partArray.toString());
                                // inflateInnerObject runs only when a part array is present; an
                                // action without one is still added.
                                action.inflateInnerObject();
                            }
                            actions.add(action);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONArray translationArray = result.optJSONArray(TRANSLATION_CONFIG_KEY);
            // Only the first element of the translation array is used. An empty or missing array
            // leaves translations unset.
            if (translationArray != null && translationArray.length() > 0) {
                JSONObject translationJson = translationArray.getJSONObject(0);
                courseConfig.setTranslations(translationJson);
            }
            // The lists are attached only here, after all three loops and the translation step.
            // Any exception that reaches the outer catch before this point leaves all of them
            // unset.
            courseConfig.setCourses(courses);
            courseConfig.setSubCourses(subCourses);
            courseConfig.setActions(actions);

            JSONArray subjectArray = result.optJSONArray(SUBJECT_CONFIG_KEY);
            // A missing subject array gives an empty division list, not null.
            List<HiCourseConfig.CourseDivision> divisions = parseCourseDivisions(subjectArray);
            courseConfig.setDivisions(divisions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseConfig;
    }

    @Override
    public void saveCourseDivisions(List<HiCourseConfig.CourseDivision> divisions) {
        // Null or empty removes the stored key, so getCourseDivisions then returns an empty list
        // instead of old divisions.
        if (divisions == null || divisions.isEmpty()) {
            SMSpCacheUtil.getInstance().remove(COURSE_SUBJECTS_KEY);
        } else {
            // Each division is written as its own JSON object; parseCourseDivisions reads that
            // form back through buildFrom.
            JSONArray array = new JSONArray();
            for (HiCourseConfig.CourseDivision division : divisions) {
                array.put(division.toJsonObject());
            }
            SMSpCacheUtil.getInstance().setString(COURSE_SUBJECTS_KEY, array.toString());
        }
    }

    @Override
    public List<HiCourseConfig.CourseDivision> getCourseDivisions() {
        String jsonStr = SMSpCacheUtil.getInstance().getString(COURSE_SUBJECTS_KEY, "");
        // A missing key and an unparsable string both end in a new empty list.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                return parseCourseDivisions(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    private List<HiCourseConfig.CourseDivision> parseCourseDivisions(JSONArray jsonArray) {
        List<HiCourseConfig.CourseDivision> divisions = new ArrayList<>();
        if (jsonArray != null) {
            // One try wraps the whole loop, so the first non-object element stops it and only the
            // divisions before it are kept: [a, 5, b] yields just a. Entries for which buildFrom
            // returns null are skipped.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HiCourseConfig.CourseDivision division = HiCourseConfig.CourseDivision.buildFrom(jsonArray.getJSONObject(i).toString());
                    if (division != null) {
                        divisions.add(division);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return divisions;
    }

}
