/*
 * Models a sub-course that is stored in the sub_course_v2 table through LiteOrm and mapped from
 * JSON through Gson. Its actions and targets are stored as raw JSON text in content and targetStr.
 * The parsed forms in actionContents and target are marked @Ignore and are filled only by
 * inflateInnerObject, which prepareRead calls. Until then, getActions returns an empty list and
 * getTarget may be null. copyFrom takes all ten fields, both raw and parsed, from another
 * instance.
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

@Table("sub_course_v2")
public class HiSubCourse implements Serializable, CourseBaseWrapper {
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_CONTENT = "content";

    /**
     * The caller assigns the primary key (BY_MYSELF), so courseId must be set before the row is
     * written; in JSON it is read from subcourse_id.
     */
    @Column(COLUMN_COURSE_ID)
    @PrimaryKey(AssignType.BY_MYSELF)
    @Expose
    @SerializedName("subcourse_id")
    String courseId;

    @Expose
    @SerializedName("smallcover_url")
    @Column("smallcover_url")
    String smallcoverUrl;

    @Expose
    @SerializedName("cover_url")
    @Column("cover_url")
    String coverUrl;

    @Expose
    String kcal;

    @Expose
    int duration;

    @Expose
    int difficult;

    /**
     * Stored JSON array text of the targets, which inflateInnerObject parses into target.
     */
    @Column("target_s")
    String targetStr;

    @Ignore
    String[] target;

    /**
     * Stored JSON array of action objects; each element becomes one HiCourseContent in
     * actionContents.
     */
    @Column(COLUMN_CONTENT)
    String content;

    @Ignore
    List<HiCourseContent> actionContents;

    /**
     * Copies each field through the other object's getters, which return the fields themselves, so
     * both instances end up sharing the same target array and actionContents list rather than
     * holding separate copies.
     */
    public void copyFrom(HiSubCourse hiSubCourse) {
        this.courseId = hiSubCourse.getCourseId();
        this.smallcoverUrl = hiSubCourse.getSmallcoverUrl();
        this.coverUrl = hiSubCourse.getCoverUrl();
        this.kcal = hiSubCourse.getKcal();
        this.duration = hiSubCourse.getDuration();
        this.difficult = hiSubCourse.getDifficult();
        this.targetStr = hiSubCourse.getTargetStr();
        this.target = hiSubCourse.getTarget();
        this.content = hiSubCourse.getContent();
        this.actionContents = hiSubCourse.getActionContents();
    }

    private String arrayToString(String[] target) {
        if (target == null || target.length == 0) {
            return "[]";
        }
        return Arrays.toString(target);
    }

    public void prepareWrite() {

    }

    public void prepareRead() {
        inflateInnerObject();
    }

    /**
     * Replaces actionContents with a new list on every call, so running it twice does not
     * duplicate entries. Each element of content is turned back into its own JSON string and
     * handed to JsonTools.fromJson. A parse failure is only printed, and actions read before the
     * bad element stay in the list. target keeps its previous value when targetStr is empty, holds
     * an empty array or cannot be parsed.
     */
    public void inflateInnerObject() {
        actionContents = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray jsonArrayAction = new JSONArray(content);
                if (jsonArrayAction.length() > 0) {
                    for (int i = 0; i < jsonArrayAction.length(); i++) {
                        JSONObject jsonObject = jsonArrayAction.getJSONObject(i);
                        HiCourseContent hiCourseContent = JsonTools.fromJson(jsonObject.toString(), HiCourseContent.class);
                        actionContents.add(hiCourseContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(targetStr)) {
            try {
                JSONArray jsonArrayTarget = new JSONArray(targetStr);
                if (jsonArrayTarget.length() > 0) {
                    // Example: targetStr ["core","legs"] gives a two-element target array in the
                    // same order.
                    target = new String[jsonArrayTarget.length()];
                    for (int i = 0; i < jsonArrayTarget.length(); i++) {
                        target[i] = jsonArrayTarget.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSmallcoverUrl() {
        return smallcoverUrl;
    }

    public void setSmallcoverUrl(String smallcoverUrl) {
        this.smallcoverUrl = smallcoverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getKcal() {
        return kcal;
    }

    /**
     * Parses the text as a float and rounds to the nearest int, so "12.6" gives 13 and "12.4"
     * gives 12. A null or non-numeric kcal throws inside the try and yields 0.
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

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public String getTargetStr() {
        return targetStr;
    }

    public void setTargetStr(String targetStr) {
        this.targetStr = targetStr;
    }

    public String[] getTarget() {
        return target;
    }

    public void setTarget(String[] target) {
        this.target = target;
    }

    /**
     * Collects the ids of the parsed actions in list order and skips null entries and empty ids.
     * It reads only actionContents, so it returns an empty list until inflateInnerObject or
     * setActionContents has filled that list.
     */
    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        if (actionContents != null) {
            for (int i = 0; i < actionContents.size(); i++) {
                HiCourseContent content = actionContents.get(i);
                if (content != null) {
                    if (!TextUtils.isEmpty(content.getId())) {
                        actions.add(content.getId());
                    }
                }
            }
        }
        return actions;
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
}
