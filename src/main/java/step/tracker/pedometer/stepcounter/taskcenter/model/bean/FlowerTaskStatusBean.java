/*
 * Models a JSON response envelope of msg, error_code and data, with data parsed into the nested
 * DataBean and exposed as taskStatus. DataBean holds level and experience figures, a daily water
 * count, three state flags and several time values, and its getters and setters only copy fields.
 * The JSON key data and the Java name taskStatus differ, so code that reads the envelope goes
 * through getTaskStatus.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlowerTaskStatusBean implements Serializable {

    @SerializedName("msg")
    private String msg;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * This is null when the response has no data key, so check it before reading any level values.
     */
    @SerializedName("data")
    private DataBean taskStatus;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public DataBean getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(DataBean taskStatus) {
        this.taskStatus = taskStatus;
    }

    public static class DataBean implements Serializable {
        @SerializedName("level")
        private int level;
        /**
         * Experience within the current level and the level's ceiling come as separate values, for
         * example 30 of 100. No code here keeps the first at or below the second.
         */
        @SerializedName("level_current_exp")
        private int levelCurrentExp;
        @SerializedName("level_max_exp")
        private int levelMaxExp;
        /**
         * The three is_ flags are ints, not booleans. Gson reads JSON numbers such as 0 or 1 into
         * them, but fails on JSON true or false.
         */
        @SerializedName("is_full_level")
        private int isFullLevel;
        @SerializedName("today_water_count")
        private int todayWaterCount;
        /**
         * The time values are longs, so numbers above 2,147,483,647 parse here, where an int field
         * would make Gson fail. This class does not fix their unit.
         */
        @SerializedName("last_water_time")
        private long lastWaterTime;
        @SerializedName("is_dead")
        private int isDead;
        @SerializedName("is_new")
        private int isNew;
        @SerializedName("last_real_water_time")
        private long lastRealWaterTime;
        @SerializedName("server_time")
        private long serverTime;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevelCurrentExp() {
            return levelCurrentExp;
        }

        public void setLevelCurrentExp(int levelCurrentExp) {
            this.levelCurrentExp = levelCurrentExp;
        }

        public int getLevelMaxExp() {
            return levelMaxExp;
        }

        public void setLevelMaxExp(int levelMaxExp) {
            this.levelMaxExp = levelMaxExp;
        }

        public int getIsFullLevel() {
            return isFullLevel;
        }

        public void setIsFullLevel(int isFullLevel) {
            this.isFullLevel = isFullLevel;
        }

        public int getTodayWaterCount() {
            return todayWaterCount;
        }

        public void setTodayWaterCount(int todayWaterCount) {
            this.todayWaterCount = todayWaterCount;
        }

        public long getLastWaterTime() {
            return lastWaterTime;
        }

        public void setLastWaterTime(long lastWaterTime) {
            this.lastWaterTime = lastWaterTime;
        }

        public int getIsDead() {
            return isDead;
        }

        public void setIsDead(int isDead) {
            this.isDead = isDead;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public long getLastRealWaterTime() {
            return lastRealWaterTime;
        }

        public void setLastRealWaterTime(long lastRealWaterTime) {
            this.lastRealWaterTime = lastRealWaterTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }
    }
}
