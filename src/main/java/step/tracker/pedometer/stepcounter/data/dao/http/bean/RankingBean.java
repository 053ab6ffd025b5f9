package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One user's row in a ranking.
 */
public class RankingBean implements Serializable {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;
    @SerializedName("date_name")
    private String dateName;
    @SerializedName("steps")
    private int steps;
    @SerializedName("energy")
    private int energy;
    @SerializedName("rank")
    private int rank;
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

    public String getDateName() {
        return dateName;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getAchievementLevel() {
        return achievementLevel;
    }
}
