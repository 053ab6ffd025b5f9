/*
 * Holds the achievement list the server returns for one user, filled by Gson. The list reads the
 * JSON key "achievement", and each entry's public snake_case fields match their JSON keys
 * directly.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The achievements the server holds for a user.
 */
public class TotalAchievementBean implements Serializable {
    /**
     * Stays null when the response has no such key, so check it before iterating.
     */
    @SerializedName("achievement")
    private java.util.List<AchievementBean> achievement;

    public java.util.List<AchievementBean> getAchievement() {
        return achievement;
    }

    /**
     * One achievement; the field names are those of the server's JSON.
     */
    public static class AchievementBean implements Serializable {
        public String achievement_name;
        public int achievement_level;
        public long user_id;
        public String date_name;

        public String getAchievement_name() {
            return achievement_name;
        }

        public int getAchievement_level() {
            return achievement_level;
        }
    }
}
