/*
 * Maps a workout course to the course_v2 table through the LiteOrm annotations and to server JSON
 * through the Gson ones, keeping its goals, body parts and content as JSON strings.
 * inflateInnerObject, reached through prepareRead, parses those strings into the target and part
 * arrays and, by course type, into either sub course ids or per-action content entries. Types 1
 * and 2 mark a multi course: for those the content array lists sub courses and the action
 * accessors report nothing, while for every other type the sub course accessors report nothing.
 * Fields marked @Ignore are filled only by that parsing step or by setters.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import com.daltedex.business.utils.JsonTools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table("course_v2")
public class HiCourse implements Serializable, CourseBaseWrapper {

    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_TARGET = "target_s";
    public static final String COLUMN_PART = "part_s";
    public static final String COLUMN_GOODS_ID = "goods_id";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_KCAL = "kcal";
    public static final String COLUMN_IS_PAID = "is_paid";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_SMALL_COVER_URL = "smallcover_url";
    public static final String COLUMN_COVER_URL = "cover_url";
    public static final String COLUMN_IS_HOT = "is_hot";
    public static final String COLUMN_HISTORY_URL = "history_url";
    public static final String COLUMN_CONTENT = "content";
    public static final String CLASSIC_FULL_BODY = "classic_full_body";

    //course id
    @Column(COLUMN_COURSE_ID)
    @PrimaryKey(AssignType.BY_MYSELF)
    @SerializedName("course_id")
    @Expose
    String courseId;

    //course type, 1 and 2 are multi courses
    @Column(COLUMN_COURSE_TYPE)
    @Expose
    int type;

    //course gender
    @Column(COLUMN_GENDER)
    @Expose
    String gender;

    //duration
    @Column(COLUMN_DURATION)
    @Expose
    int duration;

    //KCAL
    @Column(COLUMN_KCAL)
    @Expose
    String kcal;

    //is paid course
    @Column(COLUMN_IS_PAID)
    @SerializedName("is_paid_course")
    @Expose
    int isPaidCourse;

    //goods id
    @Column(COLUMN_GOODS_ID)
    @SerializedName("goods_id")
    @Expose
    String goodsId;

    //small cover url
    @Column(COLUMN_SMALL_COVER_URL)
    @SerializedName("smallcover_url")
    @Expose
    String smallCoverUrl;

    //cover url
    @Column(COLUMN_COVER_URL)
    @SerializedName("cover_url")
    @Expose
    String coverUrl;

    //goals as a JSON array string
    @Column(COLUMN_TARGET)
    String targetStr;

    //parts as a JSON array string
    @Column(COLUMN_PART)
    String partStr;

    /**
     * Parsed from targetStr; it stays null when that string is empty or holds an empty array.
     */
    @Ignore
    String[] target;

    /**
     * Parsed from partStr by the same rules as target.
     */
    @Ignore
    String[] part;

    //weight
    @Column(COLUMN_WEIGHT)
    @Expose
    int weight;

    @Column(COLUMN_IS_HOT)
    @SerializedName("is_hot")
    @Expose
    boolean hot;

    @Column(COLUMN_HISTORY_URL)
    @SerializedName("history_url")
    @Expose
    String historyUrl;

    /**
     * A JSON array of entries: for a multi course only each entry's project value is kept as a sub
     * course id, otherwise each entry becomes a HiCourseContent.
     */
    @Column(COLUMN_CONTENT)
    String content;

    /**
     * Per-action entries, filled from content only for types other than 1 and 2.
     */
    @Ignore
    List<HiCourseContent> actionContents;

    /**
     * Project ids of the content entries, filled only for multi courses; it can hold empty ids or
     * the "course_rest" marker, which getValidSubCourseCount skips.
     */
    @Ignore
    List<String> subCourseIds;

    /**
     * A null source leaves this object untouched. The arrays and lists are taken by reference, not
     * copied, so both objects share them afterwards.
     */
    public void copyFrom(HiCourse source) {
        if (source == null) {
            return;
        }

        this.courseId = source.getCourseId();
        this.type = source.getType();
        this.gender = source.getGender();
        this.duration = source.getDuration();
        this.kcal = source.getKcal();
        this.isPaidCourse = source.getIsPaidCourse();
        this.goodsId = source.getGoodsId();
        this.smallCoverUrl = source.getSmallCoverUrl();
        this.coverUrl = source.getCoverUrl();
        this.weight = source.getWeight();
        this.hot = source.isHot();

        this.targetStr = source.getTargetStr();
        this.partStr = source.getPartStr();
        this.target = source.getTarget();
        this.part = source.getPart();
        this.historyUrl = source.getHistoryUrl();

        this.content = source.getContent();
        this.actionContents = source.getActionContents();
        this.subCourseIds = source.getSubCourseIds();
    }

    /**
     * Never returns null: a missing goods id comes back as an empty string.
     */
    public String getGoodsId() {
        return goodsId == null ? "" : goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Goes through getCourseId, so a course whose id is null or empty is invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getCourseId());
    }

    public boolean isMultiCourse() {
        return type == 1 || type == 2;
    }

    /**
     * Uses the same test as isMultiCourse, which is true for types 1 and 2.
     */
    public boolean isChallenge() {
        return isMultiCourse();
    }

    /**
     * Counts the parsed action entries, and is 0 for a multi course or before inflateInnerObject
     * has run.
     */
    public int getActionCount() {

        return isMultiCourse() || actionContents == null ? 0 : actionContents.size();
    }

    /**
     * Only the value 1 counts as paid.
     */
    public boolean isPaid() {
        return isPaidCourse == 1;
    }


    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Counts every entry, rest markers and empty ids included; compare getValidSubCourseCount.
     */
    public int getSubCourseCount() {
        return isMultiCourse() && subCourseIds != null ? subCourseIds.size() : 0;
    }

    /**
     * Skips empty ids and the "course_rest" marker, so ["a", "course_rest", "", "b"] gives 2 here
     * while getSubCourseCount gives 4.
     */
    public int getValidSubCourseCount() {
        if (!isMultiCourse() || subCourseIds == null) {
            return 0;
        }

        int count = 0;
        for(int i = 0; i < subCourseIds.size(); ++i) {
            String id = subCourseIds.get(i);
            if (TextUtils.isEmpty(id) || TextUtils.equals(id, "course_rest")) {
                continue;
            }
            ++count;
        }
        return count;
    }

    /**
     * Returns "" for a non-multi course, before parsing, or when position is past the end.
     * position must not be negative, or the list lookup throws.
     */
    public String getSubCourseId(int position) {
        if (!isMultiCourse() || subCourseIds == null || position >= subCourseIds.size()) {
            return "";
        }
        return subCourseIds.get(position);
    }

    /**
     * Yields "[]" for a null or empty array, otherwise Arrays.toString text such as "[a, b]",
     * whose items are not quoted.
     */
    private String arrayToString(String[] target) {
        if (target == null || target.length == 0) {
            return "[]";
        }else{
            return Arrays.toString(target);
        }
    }

    /**
     * Only runs inflateInnerObject, so it must be called before the parsed arrays and lists are
     * read.
     */
    public void prepareRead() {
        inflateInnerObject();
    }

    //parse content, target and part strings into their inner objects
    public void inflateInnerObject() {
        // Both lists are replaced on every call, so repeated parsing does not pile up entries.
        actionContents = new ArrayList<>();
        subCourseIds = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray subCourseArray = new JSONArray(content);
                if (subCourseArray.length() > 0) {
                    for (int i = 0; i < subCourseArray.length(); i++) {
                        JSONObject subCourseObject = subCourseArray.getJSONObject(i);
                        // The type is checked for each entry, so it must be set before parsing;
                        // changing it afterwards leaves the lists that were built for the old
                        // type.
                        if (isMultiCourse()) {
                            String projectId = subCourseObject.optString(HiCourseContent.COLUMN_PROJECT);
                            subCourseIds.add(projectId);
                        } else {
                            // Each entry's JSON text is handed to JsonTools to build a
                            // HiCourseContent.
                            HiCourseContent actionContent = JsonTools.fromJson(subCourseObject.toString(), HiCourseContent.class);
                            actionContents.add(actionContent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the lists, target and part are not reset first, so an empty targetStr or partStr
        // keeps whatever array was there before.
        if (!TextUtils.isEmpty(targetStr)) {
            try {
                JSONArray targetArray = new JSONArray(targetStr);
                if (targetArray.length() > 0) {
                    target = new String[targetArray.length()];
                    for (int i = 0; i < targetArray.length(); i++) {
                        target[i] = targetArray.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(partStr)) {
            try {
                JSONArray partArray = new JSONArray(partStr);
                if (partArray.length() > 0) {
                    part = new String[partArray.length()];
                    for (int i = 0; i < partArray.length(); i++) {
                        part[i] = partArray.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void prepareWrite() {
    }

    @Deprecated
    public String get_id() {
        return getCourseId();
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getCourseType() {
        return type;
    }

    public void setCourseType(int type) {
        this.type = type;
    }

    @Deprecated
    public int getType() {
        return getCourseType();
    }

    @Deprecated
    public void setType(int type) {
        setCourseType(type);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKcal() {
        return kcal;
    }

    /**
     * Parses kcal as a float and rounds it, so "12.5" gives 13; a null or non-numeric kcal is
     * caught and gives 0.
     */
    @Override
    public int getKcalValue() {
        try {
            return Math.round(Float.parseFloat(kcal));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public int getIsPaidCourse() {
        return isPaidCourse;
    }

    public void setIsPaidCourse(int isPaidCourse) {
        this.isPaidCourse = isPaidCourse;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTargetStr() {
        return targetStr;
    }

    public void setTargetStr(String targetStr) {
        this.targetStr = targetStr;
    }

    public String getPartStr() {
        return partStr;
    }

    public void setPartStr(String partStr) {
        this.partStr = partStr;
    }

    public String[] getTarget() {
        return target;
    }

    public void setTarget(String[] target) {
        this.target = target;
    }

    public String[] getPart() {
        return part;
    }

    public void setPart(String[] part) {
        this.part = part;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<HiCourseContent> getActionContents() {
        return actionContents;
    }

    public void setActionContents(List<HiCourseContent> actionContents) {
        this.actionContents = actionContents;
    }

    /**
     * Collects the ids of the parsed action entries, skipping null entries and empty ids. It
     * always returns a new list, which is empty for a multi course.
     */
    public List<String> getActions() {
        List<String> actionIds = new ArrayList<>();
        if (isMultiCourse() || actionContents == null) {
            return actionIds;
        }
        for (int i = 0; i < actionContents.size(); ++i) {
            HiCourseContent actionContent = actionContents.get(i);
            if (actionContent == null) {
                continue;
            }
            if (!TextUtils.isEmpty(actionContent.getId())) {
                actionIds.add(actionContent.getId());
            }
        }
        return actionIds;
    }

    public List<String> getSubCourseIds() {
        return subCourseIds;
    }

    public void setSubCourseIds(List<String> subCourseIds) {
        this.subCourseIds = subCourseIds;
    }

    public boolean hasSubtitle() {
        return false;
    }
}
