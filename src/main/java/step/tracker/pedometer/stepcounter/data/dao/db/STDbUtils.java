/*
 * Static helpers that turn reads and writes of daily step totals, BMI entries, stature history and
 * achievements into queries through the DbHelper singleton. Days are keyed by yyyyMMdd strings
 * formatted in Locale.US. Step rows keep theirs in the today column, which is compared either as
 * text or cast to int. Methods built on DbHelper's wrappers see null on failure, while those that
 * query LiteOrm directly let exceptions through. History helpers load whole tables and sort or
 * fill gaps in memory rather than in SQL.
 */
package step.tracker.pedometer.stepcounter.data.dao.db;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.common.CommonDefine;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;

public class STDbUtils {
    private static final String TAG = "STDbUtils";


    public static void saveStepData(String currentDay, int step, long activeTime, float calories, float distance, int targetSteps) {
        List<StepData> listData = queryStepDataByDay(currentDay);
        // Only the first row for the day is updated. A null result from a failed query falls
        // through to the insert branch.
        if (listData != null && listData.size() > 0) {
            // update data
            StepData stepData = listData.get(0);
            // Within a day each metric only grows; for example, with 5000 steps stored, a new
            // value of 4800 keeps 5000 and a new value of 5200 stores 5200.
            if (step > stepData.getStep()) {
                stepData.setStep(step);
            }
            if (activeTime > stepData.getActiveTime()) {
                stepData.setActiveTime(activeTime);
            }
            if (calories > stepData.getCalories()) {
                stepData.setCalories(calories);
            }
            if (distance > stepData.getDistance()) {
                stepData.setDistance(distance);
            }
            // The target is overwritten unconditionally, even when it is lower than the stored
            // one.
            stepData.setTargetSteps(targetSteps);
            DbHelper.getInstance().update(stepData);

        } else {
            //insert
            StepData stepData = new StepData();
            stepData.setToday(currentDay);
            stepData.setStep(step);
            stepData.setActiveTime(activeTime);
            stepData.setCalories(calories);
            stepData.setDistance(distance);
            stepData.setTargetSteps(targetSteps);
            DbHelper.getInstance().save(stepData);
        }
    }

    public static List<StepData> queryStepDataByDay(String currentDay) {
        return DbHelper.getInstance().queryWhere(StepData.class, "today", currentDay);
    }

    /**
     * Both day strings are inclusive bounds compared as text on the today column.
     */
    public static List<StepData> queryStepDataByDays(String currentDays, String currentDaye) {
        return DbHelper.getInstance().queryBetween(StepData.class, "today", currentDays, currentDaye);
    }

    public static List<StepData> queryTodayStepData() {
        // Returns every row whose today string is at or before today's date string, not only
        // today's row.
        return DbHelper.getInstance().queryWhereLessOrEqual(StepData.class, "today", getTodayDate());
    }

    // 删除今天及以前的计步数据，返回删除的条数
    public static int countTodayStepData() {
        // Errors propagate, because deleteWhereLessOrEqual does not catch them.
        return DbHelper.getInstance().deleteWhereLessOrEqual(StepData.class, "today", getTodayDate());
    }

    public static List<StepsRecordBean> getStepsRecords() {
        // A failed query gives an empty list rather than null. Rows whose copyFrom throws are
        // skipped, so the result can hold fewer records than the table.
        List<StepData> stepDatas = DbHelper.getInstance().queryAll(StepData.class);
        List<StepsRecordBean> stepsRecords = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (stepDatas != null) {
            for (StepData stepData : stepDatas) {
                StepsRecordBean record = new StepsRecordBean();
                try {
                    record.copyFrom(stepData);
                    stepsRecords.add(record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stepsRecords;
    }

    /**
     * 查询所有计步数据
     *
     * @param desc 是否按降序方式
     */
    public static List<StepData> queryAllStepData(boolean desc) {
        // Casting the yyyyMMdd text to int orders days numerically. Without desc no ORDER BY is
        // added, and exceptions are not caught here.
        QueryBuilder builder = new QueryBuilder<>(StepData.class);
        if (desc) {
            builder.orderBy("cast (today as int) desc"); // cast可以用于数字比较
        }
        return DbHelper.getInstance().getLiteOrm().query(builder);
    }

    /**
     * 查询截至今天的所有计步数据
     */
    public static List<StepData> queryStepDataUntilToday(boolean desc) {
        QueryBuilder builder = new QueryBuilder<>(StepData.class);
        if (desc) {
            builder.orderBy("cast (today as int) desc"); // cast可以用于数字比较
        }
        List<StepData> allStepData = DbHelper.getInstance().getLiteOrm().query(builder);
        List<StepData> results = new ArrayList<>();
        if (allStepData != null) {
            for (StepData data : allStepData) {
                // Excludes rows dated at or after the start of the next day, computed as
                // startOfDay of now plus DAY_IN_MILLIS. The cutoff is recomputed for each row.
                if (data.getDateMills() >= SMDateUtils.startOfDay(System.currentTimeMillis()) + DateUtils.DAY_IN_MILLIS) {
                    continue;
                }
                results.add(data);
            }
        }
        return results;
    }

    /**
     * 查询多少天之间的计步数据
     *
     * @param startMills 开始时间戳
     * @param endMills   结束时间戳
     * @param sortOrder  排序方式:按升序或降序排列
     */
    public static List<StepData> queryStepDataBetweenDays(
        long startMills, long endMills, @CommonDefine.SqlOrderBy String sortOrder) {
        // Both timestamps become integer dates through SMDateUtils.getDateAsInt and are compared
        // with today cast to int; both ends are inclusive.
        final long startDate = SMDateUtils.getDateAsInt(startMills);
        final long endDate = SMDateUtils.getDateAsInt(endMills);
        bbase.logDebug(TAG, "loadStepsDataBetweenDay: " + startDate + " to " + endDate);

        QueryBuilder builder = new QueryBuilder<>(StepData.class);
        builder.where("cast (today as int) >= ?", startDate)
            .whereAnd("cast (today as int) <= ?", endDate);
        // An empty sortOrder adds no ORDER BY. Otherwise the value is appended verbatim, and its
        // allowed values come from the @SqlOrderBy constraint.
        if (!TextUtils.equals(sortOrder, "")) {
            builder.orderBy("cast (today as int) " + sortOrder);
        }
        return DbHelper.getInstance().getLiteOrm().query(builder);
    }

    /**
     * 获取当前日期
     */
    public static String getTodayDate() {
        // Locale.US keeps the digits ASCII so the result matches the stored today strings; the
        // date uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String mCurrentDay = simpleDateFormat.format(curDate);
        return mCurrentDay;
    }

    public static String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date curDate = new Date(time);
        String mCurrentDay = simpleDateFormat.format(curDate);
        return mCurrentDay;
    }

    public static String getYesterdayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        //得到当前日期然后减去１
        Date oDate = new Date();
        // Subtracts a fixed 86,400,000 ms (1000*60*60*24, which fits in int) rather than one
        // calendar day.
        oDate.setTime(oDate.getTime() - 1000 * (60 * 60 * 24));
        String sDay = sdf.format(oDate);
        return sDay;
    }

    public static String getTomorrowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        //得到当前日期然后加上１
        Date oDate = new Date();
        // Adds the same fixed 86,400,000 ms rather than one calendar day.
        oDate.setTime(oDate.getTime() + 1000 * (60 * 60 * 24));
        String sDay = sdf.format(oDate);
        return sDay;
    }

    /**
     * 获取distanceFromNow 的某一天的日期
     */
    public static String getDateDaysAgo(int distanceFromNow) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar is lenient by default, so a day below 1 rolls back into the previous month. For
        // example, the 3rd minus 5 gives day -2, which becomes the 29th when the prior month has
        // 31 days.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - distanceFromNow);
        Date resultDate = null;
        try {
            // The format-then-parse round trip yields midnight of that day, and formatting it
            // again gives the same yyyyMMdd string.
            resultDate = sdf.parse(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String sDay = sdf.format(resultDate);
        return sDay;
    }


    /**
     * Returns null when there are no rows or the query failed; otherwise the entry with the
     * largest selectTime.
     */
    public static SMBMI queryLatestBmi() {
        List<SMBMI> smbmis = DbHelper.getInstance().queryAll(SMBMI.class);
        SMBMI smbmi = null;
        if (smbmis != null && smbmis.size() > 0) {
            // Sorts newest first, so index 0 holds the latest selection.
            Collections.sort(smbmis, (o1, o2) -> compareBmiSelectTime(o1, o2));
            smbmi = smbmis.get(0);

        }
        return smbmi;
    }

    /**
     * The operands are swapped relative to natural order, so selectTimes 100 and 200 put 200
     * first. Explicit comparisons avoid the overflow a long subtraction could cause.
     */
    private static int compareBmiSelectTime(SMBMI o1, SMBMI o2) {
        long curSelectTime = o2.getSelectTime();
        long destSelectTime = o1.getSelectTime();
        return curSelectTime < destSelectTime ? -1 : (curSelectTime == destSelectTime ? 0 : 1);
    }

    /**
     * Never returns null: it falls back to SMBMI.createDefault when no stored entry exists.
     */
    public static SMBMI getLatestBmiOrDefault() {
        SMBMI smbmi = queryLatestBmi();
        if (smbmi == null) {
            smbmi = SMBMI.createDefault();
        }
        return smbmi;
    }

    public static SMBMI queryBmiByDay(String currentDay) {
        // Returns the first row whose mCurrentDay column equals currentDay, or null when there is
        // none.
        List<SMBMI> smbmis = DbHelper.getInstance().queryWhere(SMBMI.class, "mCurrentDay", currentDay);
        return (smbmis != null && smbmis.size() > 0) ? smbmis.get(0) : null;
    }

    public static HistoryStatureInfo queryHistoryByDay(String currentDay) {
        // Filters in memory on getCurrentDay with no break, so the last matching row in query
        // order wins.
        List<HistoryStatureInfo> history = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        HistoryStatureInfo result = null;
        if (history != null) {
            for (HistoryStatureInfo statureInfo : history) {
                if (statureInfo.getCurrentDay().equals(currentDay)) {
                    result = statureInfo;
                }
            }
        }
        return result;
    }

    public static HistoryStatureInfo queryEarliestHistory() {
        List<HistoryStatureInfo> list = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        HistoryStatureInfo result = null;
        if (list != null) {
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareHistory((HistoryStatureInfo) o1, (HistoryStatureInfo) o2);
                }

                public int compareHistory(HistoryStatureInfo o1, HistoryStatureInfo o2) {
                    long curTime = 0, destTime = 0;
                    try {
                        // Sorts oldest first so index 0 is the earliest; an unparsable date
                        // compares as equal.
                        Date curDate = format.parse(o1.getDate_name());
                        Date destDate = format.parse(o2.getDate_name());
                        curTime = curDate.getTime();
                        destTime = destDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return 0;
                    }
                    return curTime < destTime ? -1 : (curTime == destTime ? 0 : 1);
                }
            });
            // An empty table gives null.
            if (list.size() > 0) {
                result = list.get(0);
            }
        }
        return result;
    }

    /**
     * Returns one entry per day from the earliest to the latest date_name. For example, stored
     * days D and D+2 give three entries, where D+1 is a new, unsaved HistoryStatureInfo with bmi
     * 0, currentDay in yyyy/MM/dd and date_name in yyyyMMdd. A null query result gives an empty
     * list.
     */
    public static ArrayList<HistoryStatureInfo> queryHistoryFilled() {
        ArrayList<HistoryStatureInfo> cacheList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        List<HistoryStatureInfo> history = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        if (history != null) {
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareHistory((HistoryStatureInfo) o1, (HistoryStatureInfo) o2);
                }

                public int compareHistory(HistoryStatureInfo o1, HistoryStatureInfo o2) {
                    long curTime = 0, destTime = 0;
                    try {
                        // Dates parse as yyyyMMdd, and an unparsable date makes the pair compare
                        // as equal.
                        Date curDate = format.parse(o1.getDate_name());
                        Date destDate = format.parse(o2.getDate_name());
                        curTime = curDate.getTime();
                        destTime = destDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return 0;
                    }
                    return curTime < destTime ? -1 : (curTime == destTime ? 0 : 1);
                }
            };
            Collections.sort(history, comparator);

            int length = history.size();
            if (length > 0) {
                String start = history.get(0).getDate_name();
                String end = history.get(length - 1).getDate_name();
                long startLong = 0;
                long endLong = 0;
                try {
                    startLong = format.parse(start).getTime();
                    endLong = format.parse(end).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Steps one DAY_IN_MILLIS at a time from the first timestamp to the last. For each
                // day it reuses the first row whose date_name equals that formatted day, or adds a
                // placeholder.
                while (startLong <= endLong) {
                    boolean isContain = false;
                    for (HistoryStatureInfo info : history) {
                        if (info.getDate_name().equals(format.format(new Date(startLong)))) {
                            isContain = true;
                            cacheList.add(info);
                            break;
                        }
                    }
                    if (isContain == false) {
                        HistoryStatureInfo tempHistoryData = new HistoryStatureInfo();
                        tempHistoryData.setCurrentDay(nameFormat.format(new Date(startLong)));
                        tempHistoryData.setDate_name(format.format(new Date(startLong)));
                        tempHistoryData.setBmi(0);
                        cacheList.add(tempHistoryData);
                    }
                    startLong += DateUtils.DAY_IN_MILLIS;
                }

            }
            Collections.sort(cacheList, comparator);
        }
        return cacheList;
    }

    public static List<TodayAchievementShow> queryAchievements(String type, int level) {
        // Matches both achievement_name and achievement_level exactly and orders the rows
        // ascending by achievement_level. Returns null on failure.
        try {
            return DbHelper.getInstance().getLiteOrm().query(new QueryBuilder<>(TodayAchievementShow.class)
                .whereEquals("achievement_name", type)
                .whereAppendAnd()
                .whereEquals("achievement_level", level)
                .appendOrderAscBy("achievement_level"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<TodayAchievementShow> queryAllAchievements() {
        // Returns null when the query fails, through DbHelper.queryAll.
        return DbHelper.getInstance().queryAll(TodayAchievementShow.class);
    }
}
