/*
 * Carries one day's report data, filled by DailyReportDataManager.createReport, as plain getter
 * and setter pairs with no checks; every field starts at zero or null until its setter is called.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.model;

import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;

public class DailyReportBean {

    /**
     * Today's date as text from SMDateUtils.getTodayString, not parsed here.
     */
    private String date;
    private int steps;
    private float distance;
    private float calories;
    /**
     * Epoch milliseconds when the report was built.
     */
    private long time;
    private int target;
    /**
     * Holds DailyReportHelper.REPORT_TYPE_DEFAULT or REPORT_TYPE_ALTERNATE, chosen by the hour of
     * creation.
     */
    private int reportType;
    /**
     * The next step milestone above today's steps, not one already reached.
     */
    private STAchievementBean achievement;
    /**
     * Milestones today's steps have already reached, at most one per level; createReport never
     * leaves it null.
     */
    private List<TodayAchievementShow> achievementList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public STAchievementBean getAchievement() {
        return achievement;
    }

    public void setAchievement(STAchievementBean achievement) {
        this.achievement = achievement;
    }

    public List<TodayAchievementShow> getAchievementList() {
        return achievementList;
    }

    public void setAchievementList(List<TodayAchievementShow> achievementList) {
        this.achievementList = achievementList;
    }
}
