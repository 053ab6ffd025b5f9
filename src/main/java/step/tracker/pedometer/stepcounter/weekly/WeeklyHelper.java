/*
 * Works out Sunday-to-Saturday report weeks and weekly push times, and turns up to two weeks of
 * daily step records into totals, arrays, chart items and comparison texts. fillWeekRecords lays
 * out one placeholder per day over the last two completed weeks and puts stored records into the
 * matching slots, and the sum, count and array helpers then read that list. Achievement queries
 * match stored user rows against catalogue entries by type and level. pushWeeklyReport gates a
 * Sunday notification on a settings switch, the click time, the last push time and three daily
 * time windows, and then stores the push time so the next check can compare against it.
 */
package step.tracker.pedometer.stepcounter.weekly;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.clockin.UserClockInCache;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean;
import step.tracker.pedometer.stepcounter.notification.NotificationHelper;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.trends.data.HealthDataProvider;
import step.tracker.pedometer.stepcounter.reform.utils.AppUtils;
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.weekly.bean.Calories;
import step.tracker.pedometer.stepcounter.weekly.bean.Step;
import step.tracker.pedometer.stepcounter.weekly.bean.TwoWeekData;
import step.tracker.pedometer.stepcounter.weekly.bean.WeekCompareText;
import step.tracker.pedometer.stepcounter.weekly.bean.WeekStepData;
import step.tracker.pedometer.stepcounter.workout.SMSettings;

public class WeeklyHelper {

    /**
     * SharePreUtils key under which saveWeeklyShown stores the week key of the last weekly shown,
     * and which shouldShowWeekly compares with the current key.
     */
    public static final String SHOW_WEEKLY_KEY = "is_show_weekly";
    /**
     * Shared yyyyMMdd formatter used by getWeekKey; Locale.US keeps the output in ASCII digits
     * whatever the device locale is.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Stays true until saveWeeklyShown stores the current key. The key only changes when a new
     * Sunday starts, so this holds once per Sunday-to-Saturday week; with nothing stored, the
     * empty default never matches.
     */
    public static boolean shouldShowWeekly() {
        return !getWeekKey().equals(SharePreUtils.getInstance().getString(SHOW_WEEKLY_KEY, ""));
    }

    public static void saveWeeklyShown() {
        SharePreUtils.getInstance().putString(SHOW_WEEKLY_KEY, getWeekKey());
    }

    /**
     * Returns the yyyyMMdd date of the most recent Saturday strictly before today, which is the
     * last day of the last completed Sunday-based week, and keeps the current time of day.
     */
    public static String getWeekKey() {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        int weekDay = currentCalendar.get(Calendar.DAY_OF_WEEK);
        // Simplifies to -weekDay. For example, Wednesday (4) steps back 4 days to the previous
        // Saturday, Sunday (1) steps back 1 day, and Saturday (7) steps back a full week.
        int diffDay = 6 - (weekDay - 1) - 7;
        calendar.add(Calendar.DATE, diffDay);
        return dateFormat.format(calendar.getTime());

    }

    /**
     * Returns the Monday after the current Monday-based week, at the current time of day. For
     * example, Wednesday the 10th goes back to Monday the 8th and then forward to Monday the 15th.
     */
    public static Date getNextWeekStart() {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        int dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == dayOfWeek) {
            //星期天要减去一天变为周六（是本周的最后一天）
            currentCalendar.add(Calendar.DATE, -1);
        }
        // DAY_OF_WEEK keeps Sunday = 1 after setFirstDayOfWeek, so daysToAdd is 2 minus the day
        // and moves back to Monday. Without the Sunday step, Sunday would give +1 here and the
        // added week would skip one Monday.
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
        int daysToAdd = currentCalendar.getFirstDayOfWeek() - dayOfWeek;
        //以星期一为一周的第一天
        currentCalendar.add(Calendar.DATE, daysToAdd);
        //把currentCalendar增加一周
        currentCalendar.add(Calendar.DATE, 7);
        return currentCalendar.getTime();
    }

    /**
     * 获取本周（或下周）的推送时间
     *
     * @param projectionDay 每周推送时间，比如周日就为 Calendar.SUNDAY
     * @param pushHour      每天推送的时间
     */
    public static Date getPushTime(int projectionDay, int pushHour) {
        // Returns the next push instant on projectionDay at pushHour:00:00 while that point is
        // still ahead in this Monday-based week, and otherwise the next Monday at pushHour. For
        // example, on Wednesday at 15:00 with Sunday and 20, the indexes are 2 and 6, so the
        // result is this Sunday at 20:00.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        int dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int dayIndex = mondayBasedIndex(dayOfWeek);
        int projectionIndex = mondayBasedIndex(projectionDay);
        // Today counts as not yet past only when the hour is strictly before pushHour. At pushHour
        // itself or later on the projection day, the result moves on to the next Monday.
        if (dayIndex <= projectionIndex) {
            if (dayIndex < projectionIndex || hourOfDay < pushHour) {
                //还没到推送点
                return resolveWeekTime(currentCalendar, dayOfWeek, projectionDay, pushHour);
            } else {
                //过了今天的推送点，返回下周的推送时间
                return resolveWeekStart(currentCalendar, dayOfWeek, pushHour);
            }
        } else {
            // Today already lies after projectionDay in the Monday-based week, so the result is
            // the next Monday at pushHour.
            return resolveWeekStart(currentCalendar, dayOfWeek, pushHour);
        }
    }


    /**
     * Moves the passed calendar in place to projectionDay of its Monday-based week, at pushHour
     * with minutes and seconds zeroed. A null calendar yields the current instant.
     */
    private static Date resolveWeekTime(Calendar currentCalendar, int dayOfWeek, int projectionDay, int pushHour) {
        if (null == currentCalendar) {
            return new Date();
        }

        // The offset is computed from the day after this shift, so on Sunday the result is the
        // same either way. For example, going to Saturday (index 5) and then adding 1 lands on the
        // same Sunday.
        if (Calendar.SUNDAY == dayOfWeek) {
            //星期天要减去一天变为周六（是本周的最后一天）
            currentCalendar.add(Calendar.DATE, -1);
        }
        //以星期一为一周的开始
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK keeps Sunday = 1 numbering even after setFirstDayOfWeek, so both days are
        // mapped to Monday-based indexes before taking the offset within the week.
        int daysToAdd = mondayBasedIndex(projectionDay) - mondayBasedIndex(currentCalendar.get(Calendar.DAY_OF_WEEK));
        //把calendar设置为每周的推送时间
        currentCalendar.add(Calendar.DATE, daysToAdd);
        //推送时间（小时）
        currentCalendar.set(Calendar.HOUR_OF_DAY, pushHour);
        //推送时间（分钟）
        currentCalendar.set(Calendar.MINUTE, 00);
        //推送时间（秒数）
        currentCalendar.set(Calendar.SECOND, 00);
        return currentCalendar.getTime();
    }

    /**
     * Maps a Calendar day of week to 0 for Monday through 6 for Sunday.
     */
    private static int mondayBasedIndex(int calendarDay) {
        // Calendar numbers Sunday 1 to Saturday 7. For example, Sunday (1) maps to 6, Monday (2)
        // to 0 and Saturday (7) to 5.
        return (calendarDay + 5) % 7;
    }

    /**
     * Moves the passed calendar in place to the next Monday after its Monday-based week, at
     * pushHour:00:00. Returns null for a null calendar.
     */
    private static Date resolveWeekStart(Calendar currentCalendar, int dayOfWeek, int pushHour) {
        if (null == currentCalendar) {
            return null;
        }

        if (Calendar.SUNDAY == dayOfWeek) {
            //星期天要减去一天变为周六（是本周的最后一天）
            currentCalendar.add(Calendar.DATE, -1);
        }
        //以星期一为一周的开始
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
        // After the Sunday step, dayOfWeek is 2 to 7, so this offset is 0 to -5 and always lands
        // on this week's Monday before the week is added.
        int daysToAdd = currentCalendar.getFirstDayOfWeek() - dayOfWeek;
        //把calendar设置为本周一
        currentCalendar.add(Calendar.DATE, daysToAdd);
        //把calendar增加一周（设置为下周一）
        currentCalendar.add(Calendar.DATE, 7);
        //推送时间（小时）
        currentCalendar.set(Calendar.HOUR_OF_DAY, pushHour);
        //推送时间（分钟）
        currentCalendar.set(Calendar.MINUTE, 0);
        //推送时间（秒数）
        currentCalendar.set(Calendar.SECOND, 0);
        return currentCalendar.getTime();
    }

    /**
     * 上上周开始时间和结束时间
     *
     * @return { 开始时间，结束时间 }
     */
    public static Date[] getPreviousWeekRange() {
        // Starts from last week's Sunday and shifts it back, so the range is the
        // Sunday-to-Saturday week before last week, at the current time of day.
        Date[] dateArray = getLastWeekRange();
        Calendar sCal = Calendar.getInstance();
        sCal.setTime(dateArray[0]);
        Calendar eCal = Calendar.getInstance();
        eCal.setTime(dateArray[0]);
        int weekDay = sCal.get(Calendar.DAY_OF_WEEK);
        // dateArray[0] is always a Sunday, so weekDay is 1 and diffDay is 0. The start moves 7
        // days back and the end 1 day back, to the Saturday before last week's Sunday.
        int diffDay = 1 - weekDay;
        sCal.add(Calendar.DATE, diffDay - 7);
        eCal.add(Calendar.DATE, diffDay + 6 - 7);
        return new Date[]{sCal.getTime(), eCal.getTime()};
    }

    /**
     * 上周开始时间和结束时间
     *
     * @return { 开始时间，结束时间 }
     */
    public static Date[] getLastWeekRange() {
        // Both ends keep the current time of day. For example, on Wednesday the 17th, backDay is
        // 3, so the start is Sunday the 7th (-10 days) and the end is Saturday the 13th (-4 days).
        Calendar sCal = Calendar.getInstance();
        Calendar eCal = Calendar.getInstance();
        int weekDay = sCal.get(Calendar.DAY_OF_WEEK);
        int backDay = weekDay - 1;
        sCal.add(Calendar.DATE, 0 - backDay - 7);
        eCal.add(Calendar.DATE, 6 - backDay - 7);
        return new Date[]{sCal.getTime(), eCal.getTime()};
    }

    /**
     * Lists yyyyMMdd strings from start's date onward, one per day, stepping at start's time of
     * day. If end is not after start, only start's date is returned.
     */
    public static List<String> listDatesBetween(Date start, Date end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);

        List<String> dates = new ArrayList<>();
        String ds = sdf.format(start);
        dates.add(ds);

        Calendar calende = Calendar.getInstance();
        calende.setTime(start);

        Calendar calende_2 = Calendar.getInstance();
        calende_2.setTime(end);

        // Stepping stops at the first step that is not before end. When end's clock time is later
        // than start's, that step already lies on the day after end's date and is still added.
        while (end.after(calende.getTime())) {
            calende.add(Calendar.DAY_OF_MONTH, 1);
            ds = sdf.format(calende.getTime());
            dates.add(ds);
        }
        return dates;
    }

    public static int getDefaultPlanStep() {
        // Falls back to 2000 when no value has been stored.
        return SharePreUtils.getInstance().getInt("default_plan_step", 2000);
    }

    /**
     * Returns one record per day from the start of the week before last through the end of last
     * week, or an empty list when fewer than 14 dates come out. Each day is either a stored record
     * or a placeholder that carries only the date and the current target.
     */
    public static List<StepsRecordBean> fillWeekRecords(List<StepsRecordBean> stepsRecords) {
        List<StepsRecordBean> records = new ArrayList<>();
        List<String> dateNameList = null;
        Date[] lastWeekDate = WeeklyHelper.getLastWeekRange();
        Date[] previousWeekDate = WeeklyHelper.getPreviousWeekRange();
        if (lastWeekDate != null && lastWeekDate.length >= 2 && previousWeekDate != null && previousWeekDate.length >= 2) {
            dateNameList = WeeklyHelper.listDatesBetween(previousWeekDate[0], lastWeekDate[1]);
        }
        // The callers' two-week views expect at least 14 slots, so a short date list yields an
        // empty result rather than a partial one.
        if (dateNameList == null || dateNameList.size() < 14) {
            return records;
        }

        int size = dateNameList.size();
        for (int i = 0; i < size; i++) {
            StepsRecordBean stepsRecord = new StepsRecordBean();
            stepsRecord.setDateName(dateNameList.get(i));
            // Days without a stored record keep this placeholder, so their steps, energy and rank
            // are whatever a new StepsRecordBean starts with.
            stepsRecord.setTargetSteps(SMSettings.getInstance().getTargetSteps());
            records.add(stepsRecord);
        }

        size = records.size();
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size1 = stepsRecords.size();
            for (int i = 0; i < size1; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                for (int j = 0; j < size; j++) {
                    // Matching needs the exact same yyyyMMdd dateName. Input records outside the
                    // range are dropped, null ones are skipped, and when two share a date the
                    // later one replaces the earlier one in that slot.
                    if(stepData != null && records.get(j).getDateName().equals(stepData.getDateName())) {
                        records.set(j, stepData);
                        break;
                    }
                }
            }
        }

        return records;
    }

    /**
     * Null entries add nothing, and a null or empty list gives 0.
     */
    public static int sumSteps(List<StepsRecordBean> stepsRecords) {
        int sumSteps = 0;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    sumSteps += stepData.getSteps();
                }
            }
        }
        return sumSteps;
    }

    public static int sumTargetSteps(List<StepsRecordBean> stepsRecords) {
        int sumSteps = 0;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    sumSteps += stepData.getTargetSteps();
                }
            }
        }
        return sumSteps;
    }

    /**
     * Divides summed steps by summed targets over the non-null entries. For example, 7000 steps
     * against 10000 gives 0.7.
     */
    public static float getCompletionRate(List<StepsRecordBean> stepsRecords) {
        int sumSteps = 0;
        int targetSteps = 0;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    sumSteps += stepData.getSteps();
                    targetSteps += stepData.getTargetSteps();
                }
            }
        }
        // A zero target total, including a null or empty list, gives NaN for zero steps and
        // Infinity otherwise, following float division.
        return (sumSteps)/(targetSteps * 1.0f);
    }

    /**
     * A day counts when steps reach or pass its target, so a target of 0 always counts.
     */
    public static int countGoalsReached(List<StepsRecordBean> stepsRecords) {
        int countGoalsReached = 0;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    if (stepData.getSteps() >= stepData.getTargetSteps()) {
                        countGoalsReached++;
                    }
                }
            }
        }
        return countGoalsReached;
    }

    /**
     * Builds one chart item per non-null record, made of a whole completion percent and a label in
     * thousands of steps.
     */
    public static List<Step> buildStepChartItems(List<StepsRecordBean> stepsRecords) {
        List<Step> stepChartItems = new ArrayList<>();
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    // The percent is truncated and not capped. For example, 7500 of 10000 gives
                    // 75, 15000 of 10000 gives 150, and a zero target gives 0.
                    int percentOfComplete = (stepData.getTargetSteps() != 0) ? (int) (stepData.getSteps() * 100 / (stepData.getTargetSteps() * 1.0f)) : 0;
                    float k_steps = stepData.getSteps() / 1000f;
                    // Raises small non-zero counts so they don't read as 0.0k. For example, 50
                    // steps shows as 0.1k, and 12345 steps shows as 12.3k.
                    if (k_steps < 0.1f && (stepData.getSteps() > 0)) k_steps = 0.1f;
                    // String.format without a locale uses the default one, so the decimal
                    // separator can be a comma.
                    stepChartItems.add(new Step(percentOfComplete, String.format("%.1f", k_steps) + "k"));
                }
            }
        }
        return stepChartItems;
    }

    /**
     * Returns null rather than an empty array for a null or empty list, and null entries leave 0
     * at their index. getEnergyArray and getRankArray follow the same rules.
     */
    public static int[] getStepsArray(List<StepsRecordBean> stepsRecords) {
        int[] steps = null;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            steps = new int[size];
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    steps[i] = stepData.getSteps();
                }
            }
        }
        return steps;
    }

    public static int[] getEnergyArray(List<StepsRecordBean> stepsRecords) {
        int[] energy = null;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            energy = new int[size];
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    energy[i] = stepData.getEnergy();
                }
            }
        }
        return energy;
    }

    public static int sumEnergy(List<StepsRecordBean> stepsRecords) {
        int energy = 0;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    energy += stepData.getEnergy();
                }
            }
        }
        return energy;
    }

    /**
     * Rank 0 is treated as having no rank. The result is the lowest positive rank, or 0 when none
     * is found. For example, ranks 0, 5, 3, 0 go 0 to 5 to 3 and stay at 3.
     */
    public static int getBestRank(List<StepsRecordBean> stepsRecords) {
        int bestRank = 0;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            StepsRecordBean stepData = stepsRecords.get(0);
            if (stepData != null) {
                bestRank = stepData.getRank();
            }
            int size = stepsRecords.size();
            for (int i = 1; i < size; i++) {
                StepsRecordBean stepData2 = stepsRecords.get(i);
                // While the best is still 0, the next rank is taken as it is, even if it is also
                // 0. After that, only a smaller positive rank replaces it.
                if (bestRank == 0 || (stepData2 != null && stepData2.getRank() < bestRank && stepData2.getRank() > 0)) {
                    bestRank = stepData2.getRank();
                }
            }
        }
        return bestRank;
    }

    public static int[] getRankArray(List<StepsRecordBean> stepsRecords) {
        int[] rank = null;
        if (stepsRecords != null && stepsRecords.size() > 0) {
            int size = stepsRecords.size();
            rank = new int[size];
            for (int i = 0; i < size; i++) {
                StepsRecordBean stepData = stepsRecords.get(i);
                if (stepData != null) {
                    rank[i] = stepData.getRank();
                }
            }
        }
        return rank;
    }

    /**
     * Covers the period from the Sunday before last through the most recent Saturday before today.
     * This is the same back-off as getWeekKey, with the start 6 days earlier at the same time of
     * day.
     */
    public static List<AchievementResBean> getThisWeekAchievements() {
        Calendar scalendar = Calendar.getInstance();
        int dayOfWeek = scalendar.get(Calendar.DAY_OF_WEEK);
        scalendar.add(Calendar.DAY_OF_YEAR, 0 - dayOfWeek);
        long end = scalendar.getTimeInMillis();
        // 6 days in milliseconds is 518,400,000, so the int product fits before it is widened to
        // long.
        long start = end - 6 * 24 * 3600 * 1000;
        return queryAchievements(start, end, false);
    }


    public static List<AchievementResBean> getAllAchievements() {
        return queryAchievements(0, 0, true);
    }

    /**
     * Starts from the steps-per-day, total-distance and combo catalogues and returns the first
     * catalogue entry that matches each stored user row by type and level. A start and end of 0
     * means no date filter.
     */
    private static List<AchievementResBean> queryAchievements(long start, long end, boolean includeClockIn) {
        boolean isQueryAll = start == 0 && end == 0;
        // Both bounds go through SMDateUtils.getDateAsInt so that they can be compared with each
        // row's parsed date_name. When the query covers all rows, the bounds are computed but not
        // used.
        long start_date = SMDateUtils.getDateAsInt(start);
        long end_date = SMDateUtils.getDateAsInt(end);

        List<AchievementResBean> resBeans = new ArrayList<>();
        // 把用户成就数据库，和所有的成就数据合并一下
        resBeans.addAll(AchievementHelper.getStepsPerDayAchievements());
        resBeans.addAll(AchievementHelper.getTotalDistanceAchievements());
        resBeans.addAll(AchievementHelper.getComboAchievements());

        List<AchievementResBean> achievementList = new ArrayList<>();

        List<STAchievementBean> userAchievements = DbHelper.getInstance().queryAll(STAchievementBean.class);
        if (userAchievements != null) {
            int size1 = resBeans.size();
            for (STAchievementBean dbBean : userAchievements) {
                if (!isQueryAll) {
                    try {
                        // Rows whose date_name does not parse as a number are logged and skipped.
                        // Otherwise the range check is inclusive at both ends.
                        long date_name = Long.parseLong(dbBean.getDate_name());
                        boolean inRange = date_name >= start_date && date_name <= end_date;
                        if (!inRange) {
                            // 当前的数据不在统计周期内，跳过
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // Only the first catalogue match per row is added. Several rows with the same type
                // and level add the same entry more than once.
                for (int i = 0; i < size1; i++) {
                    AchievementResBean resBean = resBeans.get(i);
                    if (resBean != null && dbBean != null && resBean.type.equals(dbBean.getAchievement_name()) && resBean.value == dbBean.getAchievement_level()) {
                        // 匹配到最新的一条成就信息
                        achievementList.add(resBean);
                        break;
                    }
                }
            }
        }

        // The whole clock-in achievement list from AchievementHelper is appended as soon as the
        // cached clock-in list is non-empty. It is not matched against the cache.
        if (includeClockIn) {
            List<TotalAchievementBean.AchievementBean> clockInAchivementList = UserClockInCache.Companion.getAchievements();
            if (clockInAchivementList != null && clockInAchivementList.size() > 0) {
                achievementList.addAll(AchievementHelper.getClockInAchievements());
            }
        }

        return achievementList;
    }

    /**
     * Matches stored rows against the level-achievement catalogue only, and returns the matched
     * entry with the highest value, or null when nothing matches.
     */
    public static AchievementResBean getTopAchievement() {
        List<AchievementResBean> resBeans = new ArrayList<>();
        // 把用户成就数据库，和所有的成就数据合并一下
        resBeans.addAll(AchievementHelper.getLevelAchievements());

        List<AchievementResBean> achievementList = new ArrayList<>();

        List<STAchievementBean> userAchievements = DbHelper.getInstance().queryAll(STAchievementBean.class);
        if (userAchievements != null) {
            int size1 = resBeans.size();
            for (STAchievementBean dbBean : userAchievements) {
                for (int i = 0; i < size1; i++) {
                    AchievementResBean resBean = resBeans.get(i);
                    if (resBean != null && dbBean != null && resBean.type.equals(dbBean.getAchievement_name()) && resBean.value == dbBean.getAchievement_level()) {
                        // 匹配到最新的一条成就信息
                        achievementList.add(resBean);
                        break;
                    }
                }
            }
        }

        if (achievementList.size() > 0) {
            // Sorts in descending order of value, so index 0 holds the highest.
            Collections.sort(achievementList, (o1, o2) -> compareAchievementValue(o1, o2));
            return achievementList.get(0);
        }

        return null;
    }

    /**
     * Reversed subtraction gives descending order. For example, values 3 and 7 give 4, so 7 sorts
     * first.
     */
    private static int compareAchievementValue(AchievementResBean o1, AchievementResBean o2) {
        return o2.value - o1.value;
    }

    /**
     * Picks a food by the tier that total energy falls in and counts how many servings cover it,
     * rounding up.
     */
    public static Calories getCaloriesEquivalent(List<StepsRecordBean> stepsRecords) {
        int energy = sumEnergy(stepsRecords);
        int count;
        int iconRes;
        String name;

        // For example, 750 falls in the range up to 1000, so the count is ceil(750 / 153) =
        // ceil(4.90) = 5 Coca. An energy of 0 gives 0 Beer.
        if (energy < 100) {
            count = (int) Math.ceil(energy / 64f);
            iconRes = R.drawable.ic_beer;
            name = "Beer";
        } else if (energy <= 500) {
            count = (int) Math.ceil(energy / 120f);
            iconRes = R.drawable.ic_ice_cream;
            name = "Ice cream";
        } else if (energy <= 1000) {
            count = (int) Math.ceil(energy / 153f);
            iconRes = R.drawable.ic_coca;
            name = "Coca";
        } else if (energy <= 4000) {
            count = (int) Math.ceil(energy / 328f);
            iconRes = R.drawable.ic_chips;
            name = "Chips";
        } else if (energy <= 10000) {
            count = (int) Math.ceil(energy / 500f);
            iconRes = R.drawable.ic_hamburger;
            name = "Hamburger";
        } else if (energy <= 15000) {
            count = (int) Math.ceil(energy / 540f);
            iconRes = R.drawable.ic_sandwish;
            name = "Sandwish";
        } else {
            count = (int) Math.ceil(energy / 1000f);
            iconRes = R.drawable.ic_pizza;
            name = "Pizza";
        }

        Calories calories = new Calories();
        calories.kcal = energy;
        calories.foodCount = count;
        calories.foodImageRes = iconRes;
        calories.foodName = name;

        return calories;
    }

    /**
     * 判断是不是需要出周报
     * 周日，且距离记录的时间超过两天
     */
    public static boolean isSundayReportDue() {
        // 周日出周报
        boolean dayAvailable = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // Both conditions are required. On Sunday this stays false until more than two days have
        // passed since install.
        return dayAvailable && isInactiveForAWhile();
    }


    public static boolean isInactiveForAWhile() {
        // Compares the install time from AppUtils with now. Math.abs makes the order of the two
        // times irrelevant, and the result is true only for a gap greater than 2 days.
        return Math.abs(SMDateUtils.daysBetween(step.tracker.pedometer.stepcounter.utils.AppUtils.getInstallTime(), System.currentTimeMillis())) > 2;
    }

    /**
     * 获取最近两周的数据（一周是指周一到周日的时间范围）
     */
    public static TwoWeekData getTwoWeekData() {
        // Weeks missing from the split leave the matching TwoWeekData field unset.
        TwoWeekData result = new TwoWeekData();
        List<List<StepData>> data = queryTwoWeeksStepData();
        // The week list at index 1 becomes the second week and the one at index 2 the first week.
        // Index 0 is not used.
        if (data != null && !data.isEmpty()) {
            if (data.size() > 1) {
                List<StepData> list = data.get(1);
                WeekStepData week = new WeekStepData(list);
                result.setSecondWeek(week);
            }
            if (data.size() > 2) {
                List<StepData> list = data.get(2);
                WeekStepData week = new WeekStepData(list);
                result.setFirstWeek(week);
            }
        }
        return result;
    }

    /**
     * Reads stored days from the Sunday two weeks back through the most recent Saturday before
     * today, in descending date order, and splits them into week lists with HealthDataProvider.
     */
    private static List<List<StepData>> queryTwoWeeksStepData() {
        long currentMills = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMills);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int diffDay = -weekDay;
        calendar.add(Calendar.DAY_OF_YEAR, diffDay);
        long end = calendar.getTimeInMillis();
        // 13 days back from that Saturday is the Sunday two weeks earlier. The L suffix makes the
        // multiplication run in long.
        long start = end - 13 * 24 * 3600 * 1000L;

        List<StepData> stepList = STDbUtils.queryStepDataBetweenDays(start, end, "desc");
        // The list is descending, so its last element is the oldest day. An empty placeholder at
        // start is appended when there is no data or the oldest day is after start's day, so the
        // split always reaches back to start.
        if (stepList.isEmpty() || SMDateUtils.isAfterDay(stepList.get(stepList.size() - 1).getDateMills(), start)) {
            StepData stepData = StepData.emptyStepData(start);
            stepList.add(stepData);
        }

        // How the list is cut into weeks is decided by HealthDataProvider.splitByPeriod.
        // getTwoWeekData only picks indexes 1 and 2.
        List<List<StepData>> result = new HealthDataProvider().splitByPeriod(TimePeriod.WEEK, stepList);
        return result;
    }

    /**
     * Maps a growth rate to a pair of title and description strings in six tiers. For example,
     * 0.45 picks the over-30 increase texts and -0.2 picks the first decrease texts.
     */
    public static WeekCompareText buildCompareText(Context context, float rate) {
        int titleResId;
        int subTitleResId;
        // The tiers are checked from the top down, so a rate from 0.60 up to just below 0.61 falls
        // into the over-30 tier.
        if (rate >= 0.61) {
            titleResId = R.string.weekly_increase_title_over_60;
            subTitleResId = R.string.weekly_increase_desc_over_60;
        } else if (rate >= 0.31) {
            titleResId = R.string.weekly_increase_title_over_30;
            subTitleResId = R.string.weekly_increase_desc_over_30;
        } else if (rate >= 0.0f) {
            titleResId = R.string.weekly_increase_title_over_0;
            subTitleResId = R.string.weekly_increase_desc_over_0;
        } else if (rate >= -0.3) {
            titleResId = R.string.weekly_decrease_title_over_0;
            subTitleResId = R.string.weekly_decrease_desc_over_0;
        } else if (rate >= -0.6) {
            titleResId = R.string.weekly_decrease_title_over_30;
            subTitleResId = R.string.weekly_decrease_desc_over_30;
        } else {
            titleResId = R.string.weekly_decrease_title_over_60;
            subTitleResId = R.string.weekly_decrease_desc_over_60;
        }

        WeekCompareText weekCompareText = new WeekCompareText();
        weekCompareText.setTitle(context.getString(titleResId));
        weekCompareText.setSubtitle(context.getString(subTitleResId));
        return weekCompareText;
    }

    /**
     * 根据推送条件检测是否需要推送周报
     */
    public static void triggerWeeklyPushCheck() {
        // Runs the normal gated check, with no forcing and the style left to the AB test.
        pushWeeklyReport(false, 0);
    }

    /**
     * 推送周报
     * @param bForce 是否强制推送
     */
    public static void pushWeeklyReport(boolean bForce, int percent) {
        // Even with bForce set, the report switch in STSettings must be on. bForce only skips the
        // Sunday and time-window checks.
        bbase.logDebug("checkPushWeeklyReport");
        // 判断周报总开关
        if (!STSettings.getInstance().getBoolean("notifications_weekly_report", true)) {
            return;
        }

        boolean bPush = false;
        long currentMills = System.currentTimeMillis();
        // Pushes only on a Sunday past the install delay, when the report was not clicked during
        // the current week, and when WeeklyCaches does not report a pending weekly display.
        if (isSundayReportDue() && !isPushedThisWeek() && !WeeklyCaches.isWeeklyDisplayDue()) {
            long latestPushTime = WeeklyCaches.getWeekReportPushTime();
            // The 8:00 window fires only while the screen is on. The 10:00 and 21:00 windows fire
            // either way.
            boolean screenOn = AppUtils.isScreenOn(bbase.getApplication());
            // 判断今天是不是第一次推送
            WeekReportPushTime lastTime = null;
            // A push stored on an earlier day leaves lastTime null, so today's first matching
            // window can always fire. locateWithTime ignores the screen so that a stored 8:00 push
            // is still recognised.
            if (DateUtils.isToday(latestPushTime)) {
                lastTime = WeekReportPushTime.locateWithTime(latestPushTime);
            }
            WeekReportPushTime currentTime = WeekReportPushTime.locate(currentMills, screenOn);
            // Fires once per window each day. The 10:00 window is skipped when 8:00 already fired,
            // and a forced push outside any window does not block later windows.
            if (currentTime != null && lastTime != currentTime) {
                // 10:10和8:10 重复 只出一个
                if (lastTime == WeekReportPushTime.HOUR_8 && currentTime == WeekReportPushTime.HOUR_10) {
                } else {
                    bPush = true;
                }
            }
        }

        // Without a due window, only a forced call goes on to build and show the notification.
        if (!bPush && !bForce){
            return;
        }

        // 构造显示文本
        // ab 判断是走数据对比文案还是排名文案，percent 不为 0 时强制指定
        boolean bAB = AbTest.isStyleGroupOne();
        // A positive percent forces the data-comparison text and a negative one forces the ranking
        // text. 0 keeps the AB-test group.
        if (percent > 0) {
            bAB = true;
        } else if (percent < 0) {
            bAB = false;
        }
        WeekCompareText weekReportResult = buildReportText(getTwoWeekData(), bAB);

        // The push time is stored right after showing the notification. The next check reads it
        // back as lastTime.
        NotificationHelper.showWeeklyNotification(bbase.getApplication(), weekReportResult.getTitle(),
                weekReportResult.getSubtitle());
        // 标记已经推送
        WeeklyCaches.setWeekReportPushTime(currentMills);
    }

    /**
     * 获取推送周报的文案（AB 测试）
     */
    private static WeekCompareText buildReportText(TwoWeekData data, boolean recentStyle) {
        // recentStyle picks a growth text from TwoWeekData's rate. Otherwise a ranking text is
        // built from the second week's total steps.
        WeekCompareText compareText = new WeekCompareText();
        if (recentStyle) {
            // 数据模式，统计本周和上周的数据比例
            float rate = data.getGrowthRate();
            // Rounds to whole percent and shows the size only, so the sign picks the string. For
            // example, 0.234 gives 23, and -0.156 rounds to -16 and shows 16.
            int rateInT = Math.round(rate * 100);
            if (rate >= 0) {
                // 增长
                compareText.setTitle(bbase.getApplication().getString(R.string.walk_more_than_last_week, Math.abs(rateInT)));
                compareText.setSubtitle(bbase.getApplication().getString(R.string.what_a_energetic_week));
            } else {
                // 减少
                compareText.setTitle(bbase.getApplication().getString(R.string.walk_less_than_last_week, Math.abs(rateInT)));
                compareText.setSubtitle(bbase.getApplication().getString(R.string.slow_but_never_backward));
            }
        } else {
            // 对比模式，根据步数得分生成的文案
            int total = data.getSecondWeek() == null ? 0 : data.getSecondWeek().getTotalSteps();
            // For example, 12000 steps gives (1999 × 15 / 4999) + 45 = 50.998, which truncates to
            // 50. That is not above 50, so the text shows being passed by 50%.
            int score = calculateStepScore(total);
            if (score > 50) {
                // 超过了 score% 的人
                compareText.setTitle(bbase.getApplication().getString(R.string.you_have_beat_american_f, score));
            } else {
                // 被 (100 - score)% 的人超过
                compareText.setTitle(bbase.getApplication().getString(R.string.you_have_defeat_by_american_f, 100 - score));
            }
            compareText.setSubtitle(bbase.getApplication().getString(R.string.view_full_weekly_report));
        }
        return compareText;
    }

    /**
     * 判断主动唤醒时间是否在本周内
     */
    private static boolean isPushedThisWeek() {
        // 获取主动唤醒时间， 这个时间是系统时间
        long timePoint = WeeklyCaches.getWeekReportPushClickTime();
        // Uses the time the user last opened the report from the push, not the time of the push
        // itself.
        return SMDateUtils.isSameWeekAsNow(timePoint);
    }

    /**
     * A null list gives an empty result. Each entry is copied through StepsRecordBean.copyFrom in
     * the same order.
     */
    public static List<StepsRecordBean> convertToRecords(List<StepData> weekList) {
        List<StepsRecordBean> result = new ArrayList<>();
        if (weekList != null) {
            for (StepData stepData : weekList) {
                StepsRecordBean stepRecord = new StepsRecordBean();
                stepRecord.copyFrom(stepData);
                result.add(stepRecord);
            }
        }
        return result;
    }

    /**
     * Maps a weekly step total onto a 0 to 100 score through linear bands: 0 to 15 up to 2000
     * steps, then 15 points per band up to 90 at 35000, and 90 to 100 up to 700000. Anything above
     * 700000 gives 100.
     */
    public static int calculateStepScore(int stepNum) {
        if (stepNum >= 0 && stepNum <= 2000) {
            // Each band's result is truncated. For example, 1000 gives 7.5, so 7, and 4000 gives
            // (1999 × 15 / 3999) + 15 = 22.498, so 22.
            return (int) (stepNum * 15 / 2000f);
        } else if (stepNum > 2001 && stepNum <= 6000) {
            return (int) ((stepNum - 2001f) * 15 / 3999f + 15);
        } else if (stepNum > 6001 && stepNum <= 10000) {
            return (int) ((stepNum - 6001f) * 15 / 3999f + 30);
        } else if (stepNum > 10001 && stepNum <= 15000) {
            return (int) ((stepNum - 10001f) * 15 / 4999f + 45);
        } else if (stepNum > 15001 && stepNum <= 28000) {
            return (int) ((stepNum - 15001f) * 15 / 12999f + 60);
        } else if (stepNum > 28001 && stepNum <= 35000) {
            return (int) ((stepNum - 28001f) * 15 / 6999f + 75);
        } else if (stepNum > 35000 && stepNum <= 700000) {
            // The last band adds only 10 points across 665000 steps. For example, 367500 gives 95.
            return (int) ((stepNum - 35000f) * 10 / 665000f + 90);
        }
        return 100;
    }

    /**
     * Three daily push windows, each given as a start and end time of day. Only HOUR_8 needs the
     * screen to be on.
     */
    private enum WeekReportPushTime {
        HOUR_8("08:00", "08:10", true),
        HOUR_10("10:00", "10:10", false),
        HOUR_21("21:00", "21:10", false);

        /**
         * Milliseconds after the day's start, from transferTimeMills. The window includes
         * startTime and excludes endTime.
         */
        private long startTime;
        private long endTime;
        private boolean onlyScreenOn;

        WeekReportPushTime(String start, String end, boolean onlyScreenOn) {
            startTime = transferTimeMills(start);
            endTime = transferTimeMills(end);
            this.onlyScreenOn = onlyScreenOn;
        }

        /**
         * Measures the instant from SMDateUtils.startOfDay of the same instant. For example, 08:05
         * lies inside HOUR_8 but 08:10 does not.
         */
        public boolean isMatch(long timePoint, boolean screenOn) {
            long dayMills = SMDateUtils.startOfDay(timePoint);
            long diff = timePoint - dayMills;
            return startTime <= diff && diff < endTime && (!onlyScreenOn || screenOn);
        }

        /**
         * Reads a fixed HH:mm string by position. Any parse failure is logged and gives 0, which
         * is midnight.
         */
        private long transferTimeMills(String stringTime) {
            int hour = 0;
            int minute = 0;
            try {
                hour = Integer.parseInt(stringTime.substring(0, 2));
                minute = Integer.parseInt(stringTime.substring(3, 5));
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
            // For example, "08:10" gives 8 × 3,600,000 + 10 × 60,000 = 29,400,000.
            return hour * 60 * 60 * 1000L + minute * 60 * 1000L;
        }

        /**
         * Passes screenOn as true so that any window, including the screen-only HOUR_8, can match
         * a stored time.
         */
        @Nullable
        public static WeekReportPushTime locateWithTime(long timePoint) {
            return locate(timePoint, true);
        }

        /**
         * Returns the first window in declaration order that holds the time under the given screen
         * state, or null. The windows don't overlap, so at most one can match.
         */
        public static WeekReportPushTime locate(long timePoint, boolean screenOn) {
            WeekReportPushTime[] values = WeekReportPushTime.values();
            for (int i = 0; i < values.length; i++) {
                WeekReportPushTime value = values[i];
                if (value.isMatch(timePoint, screenOn)) {
                    return value;
                }
            }
            return null;
        }
    }

}
