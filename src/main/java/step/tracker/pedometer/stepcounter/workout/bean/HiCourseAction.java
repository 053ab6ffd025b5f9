/*
 * Maps one workout action to the action_v2 table and to server JSON, keeping its body parts as a
 * JSON array string that inflateInnerObject parses into the part array. Besides plain accessors,
 * it builds a download request for the action's video. It also builds a description list from
 * localized text looked up by the action id. restDuration is marked @Ignore, so only its setter
 * gives it a value.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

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

import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

@Table("action_v2")
public class HiCourseAction implements Serializable {

    public static final String COLUMN_ACTION_ID = "action_id";

    /**
     * Copies the listed fields, leaving restDuration as it is; part ends up shared with the source
     * rather than copied.
     */
    public void copyFrom(HiCourseAction source) {
        this.actionId = source.getActionId();
        this.videoUrl = source.getVideoUrl();
        this.gender = source.getGender();
        this.coverUrl = source.getCoverUrl();
        this.times = source.getTimes();
        this.type = source.getType();
        this.duration = source.getDuration();
        this.kcal = source.getKcal();
        this.partStr = source.getPartStr();
        this.part = source.getPart();
    }

    //action id
    @Column(COLUMN_ACTION_ID)
    @SerializedName(COLUMN_ACTION_ID)
    @PrimaryKey(AssignType.BY_MYSELF)
    @Expose
    String actionId;

    //video url
    @Column("video_url")
    @SerializedName("video_url")
    @Expose
    String videoUrl;

    //action gender
    @Column("gender")
    @Expose
    String gender;

    //cover url
    @Column("cover_url")
    @SerializedName("cover_url")
    @Expose
    String coverUrl;

    //action parts
    @Column("part_s")
    String partStr;

    @Ignore
    String[] part;

    @Expose
    int times;

    //type
    @Expose
    String type;

    /**
     * Not a column; it is set only through setRestDuration and otherwise stays 0.
     */
    @Ignore
    int restDuration;

    //duration
    @Expose
    int duration;

    //KCAL
    @Expose
    String kcal;

    /**
     * Yields "[]" for a null or empty array, otherwise Arrays.toString text with unquoted items.
     */
    private String arrayToString(String[] target) {
        if (target == null || target.length == 0) {
            return "[]";
        } else {
            return Arrays.toString(target);
        }
    }

    public void prepareRead() {
        inflateInnerObject();
    }

    /**
     * Leaves part unchanged when partStr is empty or holds an empty array. A parse error midway
     * leaves the new array with nulls in the slots not yet filled.
     */
    public void inflateInnerObject() {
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

    /**
     * Looks up the localized description for this action id and splits it on the separator into
     * separate items, and a null lookup gives an empty list. Because String.split drops trailing
     * empty strings, text that ends in the separator adds no blank item.
     */
    public List<String> getDescriptionList() {
        String descriptionText = SMDataHelper.getLocalizedName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_DESC);
        List<String> descriptionList = new ArrayList<>();
        if(descriptionText != null){
            String[] descriptionArr = descriptionText.split("_/-his-/_");
            if(descriptionArr != null && descriptionArr.length > 0) {
                for(int i=0; i<descriptionArr.length; i++) {
                    descriptionList.add(descriptionArr[i]);
                }
            }
        }
        return descriptionList;
    }

    /**
     * Builds a download request that fetches videoUrl into the video directory, under a name that
     * WorkoutResourceDownloadHelper derives from the action id and URL. The request is tagged with
     * the action id as extra info.
     */
    public DownloadSource transferDownloadSource() {
        final String targetDir = WorkoutResourceDownloadHelper.getVideoDir();
        final String actionName = WorkoutResourceDownloadHelper.buildResourceName(this.getActionId(), this.getVideoUrl());
        DownloadSource source = new DownloadSource(this.getVideoUrl(), targetDir, actionName);
        source.setExtraInfo(this.actionId);
        return source;
    }

    public String getActionId() {
        return actionId;
    }

    @Deprecated
    public String get_id() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Falls back to 30 when no positive duration is set, so 0 and -5 both give 30.
     */
    public int getDurationWrap() {
        if (duration <= 0) {
            return 30;
        }
        return duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String[] getPart() {
        return part;
    }

    public void setPart(String[] part) {
        this.part = part;
    }

    public String getPartStr() {
        return partStr;
    }

    public void setPartStr(String partStr) {
        this.partStr = partStr;
    }

    public int getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(int restDuration) {
        this.restDuration = restDuration;
    }

    /**
     * Reports true for every action.
     */
    public boolean isEncrypt() {
        return true;
    }
}
