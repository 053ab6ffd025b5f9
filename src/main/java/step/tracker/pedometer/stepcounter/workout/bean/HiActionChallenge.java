/*
 * Holds one challenge's settings plus a JSON array string of level values, which
 * inflateInnerObject turns into a numbered list of ChallengeLevel objects. Callers set or copy the
 * raw fields first. They must then call inflateInnerObject before reading getLevelList, because
 * nothing else fills that list.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HiActionChallenge implements Serializable {
    String challengeId;
    int courseType;
    int limitType;
    String levels; // original data
    List<ChallengeLevel> levelList; // inner

    String actionId;
    String videoUrl;

    /**
     * Copies field by field, and levelList becomes the same list object as the source's, so a
     * change made through either instance shows in both.
     */
    public void copyFrom(HiActionChallenge source) {
        this.challengeId = source.getChallengeId();
        this.courseType = source.getCourseType();
        this.limitType = source.getLimitType();

        this.actionId = source.getActionId();
        this.videoUrl = source.getVideoUrl();

        this.levels = source.getLevels();
        this.levelList = source.getLevelList();
    }

    /**
     * Only a null levels string is rejected, so empty levels text still passes here; such an
     * object inflates to an empty level list.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(challengeId) && levels != null;
    }

    /**
     * Rebuilds levelList from scratch on each call. Indexes are 1-based: i is bumped before the
     * constructor runs and the value is read at i - 1, so "[10, 20]" gives levels (1, 10) and (2,
     * 20). A parse error is printed, and the entries added before it stay in the list.
     */
    public void inflateInnerObject() {
        levelList = new ArrayList<>();
        if (!TextUtils.isEmpty(levels)) {
            try {
                JSONArray subCourseArray = new JSONArray(levels);
                if (subCourseArray.length() > 0) {
                    for (int i = 0; i < subCourseArray.length(); ) {
                        levelList.add(new ChallengeLevel(++i, subCourseArray.getInt(i - 1)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ChallengeLevel implements Serializable {
        int index;
        int value;

        public ChallengeLevel() {

        }

        public ChallengeLevel(int index, int value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public List<ChallengeLevel> getLevelList() {
        return levelList;
    }

    public String getActionId() {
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
}
