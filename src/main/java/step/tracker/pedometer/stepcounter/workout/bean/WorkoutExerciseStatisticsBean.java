/*
 * Carries overall exercise totals alongside today's figures: calories, exercise days, minutes and
 * circuit counts, with the units given in the field comments. It has no persistence or JSON
 * annotations and no logic. Each value comes only from its setter or from Java serialization, and
 * unset fields stay 0. Only days is an int; the other counters are long.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;

public class WorkoutExerciseStatisticsBean implements Serializable {
    /**
     * 卡路里总数 / Kcal
     */
    long kcal;
    /**
     * 锻炼总天数
     */
    int days;
    /**
     * 锻炼总时间 / min
     */
    long minutes;

    /**
     * 今日锻炼时间 / min
     */
    long todayMinutes;

    /**
     * 锻炼循环轮数
     */
    long times;

    /**
     * 今日锻炼循环轮数
     */
    long todayTimes;

    /**
     * 今日消耗的卡路里 / Kcal
     */
    long todayKcal;

    public long getKcal() {
        return kcal;
    }

    public void setKcal(long kcal) {
        this.kcal = kcal;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public long getTodayMinutes() {
        return todayMinutes;
    }

    public void setTodayMinutes(long todayMinutes) {
        this.todayMinutes = todayMinutes;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public long getTodayTimes() {
        return todayTimes;
    }

    public void setTodayTimes(long todayTimes) {
        this.todayTimes = todayTimes;
    }

    public long getTodayKcal() {
        return todayKcal;
    }

    public void setTodayKcal(long todayKcal) {
        this.todayKcal = todayKcal;
    }
}
