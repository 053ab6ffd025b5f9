/*
 * Adds the user id, name, picture URL and level to the inherited day record, so one parsed object
 * carries both. Gson fills this class's fields and the parent's fields from the same JSON object.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One user's row in a day's ranking: that user's step record of the day, with who they are.
 */
public class RankingBean extends StepsRecordBean {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("achievement_level")
    private int achievementLevel;

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public int getAchievementLevel() {
        return achievementLevel;
    }
}
