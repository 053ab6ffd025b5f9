/*
 * Holds one full course configuration: a version, lists of divisions, courses, sub courses and
 * actions, and a JSON object of translations. CourseDivision groups course ids under a division id
 * and converts to and from a JSON object whose content member carries the id list as text, using
 * HiJsonTransferHelper in both directions.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.workout.util.HiJsonTransferHelper;

public class HiCourseConfig implements Serializable {

    String version;

    List<CourseDivision> divisions;

    List<HiCourse> courses;

    List<HiSubCourse> subCourses;

    List<HiCourseAction> actions;

    JSONObject translations;

    /**
     * Valid only with a non-empty version and at least one course; divisions, sub courses, actions
     * and translations are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(version) && courses != null && !courses.isEmpty();
    }

    public List<HiCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<HiCourse> courses) {
        this.courses = courses;
    }

    public List<HiSubCourse> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(List<HiSubCourse> subCourses) {
        this.subCourses = subCourses;
    }

    public List<HiCourseAction> getActions() {
        return actions;
    }

    public void setActions(List<HiCourseAction> actions) {
        this.actions = actions;
    }

    public JSONObject getTranslations() {
        return translations;
    }

    public void setTranslations(JSONObject translations) {
        this.translations = translations;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<CourseDivision> getDivisions() {
        return divisions;
    }

    public void setDivisions(List<CourseDivision> divisions) {
        this.divisions = divisions;
    }

    public static class CourseDivision implements Serializable {
        public static final String COLUMN_DIV_ID = "id";
        public static final String COLUMN_CONTENT = "content";

        String divId;
        List<String> courseIds;

        public CourseDivision() {

        }

        public CourseDivision(String divId, List<String>courseIds) {
            this.divId = divId;
            this.courseIds = courseIds;
        }

        public String getDivId() {
            return divId;
        }

        public void setDivId(String divId) {
            this.divId = divId;
        }

        public List<String> getCourseIds() {
            return courseIds;
        }

        public void setCourseIds(List<String> courseIds) {
            this.courseIds = courseIds;
        }

        /**
         * Needs both "id" and "content" members. A missing member or malformed text lands in the
         * JSONException branch and returns null, so callers must check the result.
         */
        public static CourseDivision buildFrom(String overview) {
            try {
                JSONObject jsonObject = new JSONObject(overview);
                CourseDivision divison = new CourseDivision();
                divison.setDivId(jsonObject.getString(COLUMN_DIV_ID));
                String ids = jsonObject.getString(COLUMN_CONTENT);
                divison.setCourseIds(HiJsonTransferHelper.parseStringList(ids));
                return divison;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Inverse of buildFrom: content is written as the value HiJsonTransferHelper.toJsonString
         * gives for courseIds, matching what buildFrom reads back. A put failure is printed, and
         * the object is returned with whatever was added.
         */
        public JSONObject toJsonObject() {
            JSONObject object = new JSONObject();
            try {
                object.put(COLUMN_DIV_ID, divId);
                object.put(COLUMN_CONTENT, HiJsonTransferHelper.toJsonString(courseIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Gives the same JSON text as toJsonObject, so the text can be passed back into buildFrom.
         */
        @Override
        public String toString() {
            return toJsonObject().toString();
        }
    }
}
