/*
 * Builds the day's step report and records analytics events for the daily report screen.
 * createReport reads today's step count, the saved step goal, every stored achievement row and the
 * latest BMI record, derives distance and calories from steps and body size, and fills a
 * DailyReportBean; two private helpers choose the next milestone and the milestones already
 * reached. The static report methods stand apart from that flow: each packs its arguments into an
 * event, usually a key-value map, and hands it to bbase.getUsage(). No instance state is kept, so
 * each report can use a fresh instance.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.model;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.utils.StepHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

public class DailyReportDataManager {

    public DailyReportDataManager() {
    }

    //创建daily report数据
    public DailyReportBean createReport() {

        //今日步数
        int todayStep = new StepHelper().getCurrentStepCount();
        // The goal comes from the default_plan_step preference and is 2000 when none has been
        // saved.
        int todayTarget = SharePreUtils.getInstance().getInt("default_plan_step", 2000);

        // query all achievements
        List<TodayAchievementShow> list = STDbUtils.queryAllAchievements();

        // bmi
        SMBMI bmi = STDbUtils.queryLatestBmi();
        // 60 kg and 160 cm are used when no BMI record exists; otherwise weight and height are
        // each converted on their own, so a record with metric weight but imperial height still
        // ends up fully metric.
        float weightInKg = 60;
        float heightInCm = 160;
        if (bmi != null) {
            if (bmi.isWeightMetric()) {
                weightInKg = bmi.getWeightInKg();
            } else {
                weightInKg = StringUtil.poundsToKg(bmi.getWeightInPound());
            }
            if (bmi.isHeightMetric()) {
                heightInCm = bmi.getHeightInCm();
            } else {
                // An imperial height is converted from its feet and inches taken together.
                heightInCm = StringUtil.inchesToCm(bmi.getHeightTotalIn());
            }
        }

        //今日距离
        float todayDistance = StringUtil.calculateDistanceKm(heightInCm, todayStep);
        //今日消耗卡路里
        float todayCalories = StringUtil.calculateDistance(weightInKg, todayDistance);

        // Distance needs the height settled above and calories need both the weight and that
        // distance, so the values are computed in this order before the bean is filled.
        DailyReportBean bean = new DailyReportBean();
        // Creation moment in epoch milliseconds, stored next to the date string from SMDateUtils.
        bean.setTime(System.currentTimeMillis());

        bean.setDate(SMDateUtils.getTodayString());

        bean.setSteps(todayStep);
        bean.setTarget(todayTarget);
        bean.setCalories(todayCalories);
        bean.setDistance(todayDistance);

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 11 give the default type and the rest of the day the alternate one: at
        // 11:59 the hour is 11, so default; at 12:00 or 05:30 it is alternate.
        boolean inMorningRange = hour >= 6 && hour < 12;
        int reportType = inMorningRange ? DailyReportHelper.REPORT_TYPE_DEFAULT : DailyReportHelper.REPORT_TYPE_ALTERNATE;
        bean.setReportType(reportType);

        // The next milestone, derived from the step count alone and not from the stored
        // achievement rows.
        STAchievementBean achievementBean = achievementForSteps(todayStep);

        bean.setAchievement(achievementBean);

        // Only rows whose level today's steps have reached are kept, at most one per level.
        List<TodayAchievementShow> todayAchievementList = filterAchievements(list, todayStep);
        bean.setAchievementList(todayAchievementList == null ? new ArrayList<>() : todayAchievementList);

        return bean;
    }

    /**
     * Walks the rows in their given order and keeps the first row of each of the seven known
     * levels from 2000 to 50000 whose level is at or below todayStep. Example: with todayStep 7200
     * and rows of levels 2000, 5000, 5000, 10000, the result holds the first 2000 row and the
     * first 5000 row; the second 5000 is a duplicate and 10000 is not reached.
     */
    private List<TodayAchievementShow> filterAchievements(List<TodayAchievementShow> list, int todayStep) {
        List<TodayAchievementShow> todayAchievementShows = new ArrayList<>();

        // A null or empty input gives an empty list, never null, so callers can use the result
        // directly.
        if (list == null || list.size() == 0) {
            return todayAchievementShows;
        }

        // Remembers each level already added, as its decimal string, so later rows of the same
        // level are skipped.
        List<String> checkedList = new LinkedList<>();
        for (TodayAchievementShow showBean : list) {

            switch (showBean.getAchievement_level()) {
                case 2000:
                    if (todayStep >= 2000 && !checkedList.contains(String.valueOf(2000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(2000));
                    }
                    break;
                case 5000:
                    if (todayStep >= 5000 && !checkedList.contains(String.valueOf(5000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(5000));
                    }
                    break;
                case 10000:
                    if (todayStep >= 10000 && !checkedList.contains(String.valueOf(10000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(10000));
                    }
                    break;
                case 20000:
                    if (todayStep >= 20000 && !checkedList.contains(String.valueOf(20000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(20000));
                    }
                    break;
                case 30000:
                    if (todayStep >= 30000 && !checkedList.contains(String.valueOf(30000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(30000));
                    }
                    break;
                case 40000:
                    if (todayStep >= 40000 && !checkedList.contains(String.valueOf(40000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(40000));
                    }
                    break;
                case 50000:
                    if (todayStep >= 50000 && !checkedList.contains(String.valueOf(50000))) {
                        todayAchievementShows.add(showBean);
                        checkedList.add(String.valueOf(50000));
                    }
                    break;

                // Any level outside the seven listed is dropped whatever the step count.
                default:
                    break;
            }

        }

        return todayAchievementShows;

    }

    /**
     * Returns a new steps_per_day achievement set to the smallest milestone strictly above step,
     * so reaching a milestone exactly moves to the next one. Examples: 1999 gives 2000, 5000 gives
     * 10000, 7200 gives 10000, and 49999 gives 50000.
     */
    private STAchievementBean achievementForSteps(int step) {

        STAchievementBean achievement = new STAchievementBean();
        achievement.setAchievement_name("steps_per_day");

        // next level above the current step count
        if (step < 2000) {
            achievement.setAchievement_level(2000);
        } else if (step < 5000) {
            achievement.setAchievement_level(5000);
        } else if (step < 10000) {
            achievement.setAchievement_level(10000);
        } else if (step < 20000) {
            achievement.setAchievement_level(20000);
        } else if (step < 30000) {
            achievement.setAchievement_level(30000);
        } else if (step < 40000) {
            achievement.setAchievement_level(40000);
        } else if (step < 50000) {
            achievement.setAchievement_level(50000);
        } else {
            // At 50000 steps or more there is no higher milestone, so the level stays at 50000.
            achievement.setAchievement_level(50000);
        }
        return achievement;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Statistics
    ///////////////////////////////////////////////////////////////////////////

    public static void reportPageView(DailyReportBean report) {
        // Sends a page-view event with today's date, read fresh from SMDateUtils rather than from
        // the report, plus the report's figures.
        Map<String, Object> map = new HashMap<>();
        map.put("todayDate", SMDateUtils.getTodayString());
        if (report == null) {
            // A null report still records the event, with zeros; 0f is used for calories and
            // distance so those keys keep the Float type they carry in the other branch.
            map.put("todayStep", 0);
            map.put("calories", 0f);
            map.put("distance", 0f);
            map.put("todayTarget", 0);
            map.put("reportType", 0);
        } else {
            map.put("todayStep", report.getSteps());
            map.put("calories", report.getCalories());
            map.put("distance", report.getDistance());
            map.put("todayTarget", report.getTarget());
            map.put("reportType", report.getReportType());
        }
        bbase.getUsage().recordEventWithParams("Desk_Daily_Report_PV", map);
    }

    /**
     * The ex string is sent as the event's single value.
     */
    public static void reportClose(String ex) {
        bbase.getUsage().recordEventValue("Desk_Daily_Report_Close", ex);
    }

    public static void reportLauncherPageView() {
        bbase.getUsage().recordEvent("Desk_Daily_Report_LAUNCHER_PV");
    }

    public static void reportCanShow(String res, boolean canShow) {
        Map<String, Object> map = new HashMap<>();
        map.put("canShowRes", res);
        map.put("canShow", canShow);
        bbase.getUsage().recordEventWithParams("Desk_Daily_Report_CanShow", map);
    }

    public static void reportInnerAppAdShouldShow() {
        bbase.getUsage().recordEvent("Desk_Daily_Report_InnerApp_Ad_Shold_Show");
    }

    public static void reportInnerAppAdPageView() {
        bbase.getUsage().recordEvent("Desk_Daily_Report_InnerApp_Ad_PV");
    }

    public static void reportInnerAppAdCacheStatus(boolean isCache) {
        // Unlike the map-based events, the cache status is sent as a boolean flag.
        bbase.getUsage().recordEventFlag("Desk_Daily_Report_InnerApp_Ad_Cache_Status", isCache);
    }

    public static void reportInnerAppAdRequest() {
        bbase.getUsage().recordEvent("Desk_Daily_Report_InnerApp_Ad_Request");
    }

    public static void reportGetCoinsButtonShow(boolean status) {
        Map<String, Object> map = new HashMap<>();
        map.put("show_status", status);
        bbase.getUsage().recordEventWithParams("daily_report_get_coins_btn_show", map);
    }

    /**
     * count and coins carry the totals passed in, a pattern shared by the get-coins events below.
     */
    public static void reportGetCoinsLocalCache(boolean status, int totalCount, int totalCoins) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("count", totalCount);
        map.put("coins", totalCoins);
        bbase.getUsage().recordEventWithParams("daily_report_get_coins_local_cache", map);
    }

    public static void reportGetCoinsUpload(boolean status, String msg_code, int totalCount, int totalCoins) {
        Map<String, Object> map = new HashMap<>();
        map.put("upload_status", status);
        // Codes longer than 50 characters are cut to their first 50, so an 80-character code is
        // sent as 50; null and empty codes are passed through unchanged.
        if (!TextUtils.isEmpty(msg_code) && msg_code.length() > 50) {
            msg_code = msg_code.substring(0, 50);
        }
        map.put("msg_code", msg_code);
        map.put("count", totalCount);
        map.put("coins", totalCoins);
        bbase.getUsage().recordEventWithParams("daily_report_get_coins_upload", map);
    }

    public static void reportGetCoinsPageView(boolean isLogged, int totalCount, int totalCoins) {
        Map<String, Object> map = new HashMap<>();
        map.put("hasLogin", isLogged);
        map.put("count", totalCount);
        map.put("coins", totalCoins);
        bbase.getUsage().recordEventWithParams("daily_report_get_coins_pv", map);
    }

    public static void reportGetCoinsClick(boolean isLogged, int totalCount, int totalCoins) {
        Map<String, Object> map = new HashMap<>();
        // The logged-in flag goes under the toLoginGetCoins key here, while the page-view event
        // stores it as hasLogin.
        map.put("toLoginGetCoins", isLogged);
        map.put("count", totalCount);
        map.put("coins", totalCoins);
        bbase.getUsage().recordEventWithParams("daily_report_get_coins_click", map);
    }

    public static void reportGetCoinsCloseClick(int totalCount, int totalCoins) {
        Map<String, Object> map = new HashMap<>();
        map.put("count", totalCount);
        map.put("coins", totalCoins);
        bbase.getUsage().recordEventWithParams("daily_report_get_coins_close_click", map);
    }
}
