/*
 * Gathers static settings and queries around the daily report: an on/off switch, markers for
 * whether the report was shown or notified today, a day-change check and a two-day step window
 * read from the database. The switch and both markers live in STSettings under fixed keys, each
 * written by a setter and read back by its getter. createDailyReportBean delegates the actual
 * report building to DailyReportDataManager.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.model;

import android.text.format.DateUtils;

import com.daltedex.business.bbase;

import java.util.Calendar;
import java.util.List;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.workout.SMSettings;

public class DailyReportHelper {


    /**
     * Report type values that createReport stores: default for hours 6 through 11, alternate for
     * the rest of the day.
     */
    public static final int REPORT_TYPE_DEFAULT = 0;
    public static final int REPORT_TYPE_ALTERNATE = 1;

    public static final String DAILY_REPORT_KEY = "DAILY_REPORT";
    public static final String DAILY_REPORT_GET_COINS_KEY = "DAILY_REPORT_GET_COINS";
    public static final String DAILY_REPORT_GET_COINS_COUNT_KEY = "DAILY_REPORT_GET_COINS_COUNT";
    public static final String DAILY_REPORT_SWITCH_KEY = "DAILY_REPORT_SWITCH";


    /**
     * 日报展示开关
     *
     * @return 开关状态，true 开启， false 关闭
     */
    public static boolean isDailyReportEnabled() {
        // Defaults to true, so the report stays enabled until setDailyReportEnabled(false) is
        // saved.
        return STSettings.getInstance().getBoolean(DAILY_REPORT_SWITCH_KEY, true);
    }

    public static void setDailyReportEnabled(boolean isEnabled) {
        STSettings.getInstance().saveBoolean(DAILY_REPORT_SWITCH_KEY, isEnabled);
    }

    /**
     * 获取的日报数据
     *
     * @return 当天日报数据
     */
    public DailyReportBean createDailyReportBean() {
        // Each call builds a new manager and a new report; nothing is cached between calls.
        return new DailyReportDataManager().createReport();
    }

    /**
     * 获取两天步数数据
     *
     * @return 从两天前到一天前之间的步数数据
     */
    public static TwoDayStepData getTwoDayStepData() {
        long beginTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTime);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long startDate = calendar.getTimeInMillis();

        // startDate is one calendar day before now, and the window runs a further 86,400,000 ms
        // (24 hours) back from it; at 10:00 on a given day the window is 10:00 two days earlier to
        // 10:00 the day before.
        List<StepData> dataList = STDbUtils.queryStepDataBetweenDays(startDate - 1000 * 3600 * 24, startDate, "desc");
        TwoDayStepData data = new TwoDayStepData();
        // Rows come newest first, so the first goes into todayData and the second into
        // yesterdayData; with none or null both stay unset.
        if (dataList != null && dataList.size() > 0) {
            data.setTodayData(dataList.get(0));
            if (dataList.size() > 1) {
                data.setYesterdayData(dataList.get(1));
            }
        }
        return data;
    }

    /**
     * 日期是否有更新
     *
     * @return 若日期已有更新返回 true ，否则 false
     */
    public static boolean isDayChanged() {
        long saveDate = SMSettings.getInstance().getSavedDate();
        long currentTime = System.currentTimeMillis();
        // The absolute value makes a clock set a day or more backwards count as a change too.
        return Math.abs(SMDateUtils.daysBetween(saveDate, currentTime)) >= 1;
    }

    public static boolean isDailyReportShownToday() {
        // The default 0 is the epoch, which is never today, so before any save this returns false.
        long showTime = STSettings.getInstance().getLong("daily_report_show_time_v2", 0L);
        return DateUtils.isToday(showTime);
    }

    public static void setDailyReportShowTime(long showTime) {
        STSettings.getInstance().saveLong("daily_report_show_time_v2", showTime);
    }


    public static boolean isDailyReportNotifiedToday() {
        long showTime = STSettings.getInstance().getLong("last_daily_report_notify_time", 0L);
        return DateUtils.isToday(showTime);
    }

    public static void setDailyReportNotifyTime(long showTime) {
        STSettings.getInstance().saveLong("last_daily_report_notify_time", showTime);
    }

    // preload ad material for daily report
    public static void preloadExitInterstitial() {
        FnMaterial material = FnMaterial.steps_report_exit_interstitial;
        int id = material.getMaterialId();
        // Only requests a load when the material is enabled and bbase.hades().isMaterialReady(id) is false.
        if (material.isOpen() && !bbase.hades().isMaterialReady(id)) {
            bbase.hades().destroyMaterial(id);
        }
    }
}
