/*
 * Assembles seven level entries for an achievement list. buildLevelTypes pairs fixed progress,
 * position and threshold values by index with people counts from getAchievementPeopleBeans. It
 * also uses stored "level" records from getAchievementBeans, sorted by date, to decide which
 * levels are reached and when. Both getters fall back to unsaved in-memory defaults when nothing
 * suitable is stored. getLevelTypes returns fixed sample entries without touching storage, and
 * saveLocalAchievement writes one LocalAchievementBean seeded from shared preferences.
 */
package step.tracker.pedometer.stepcounter.utils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.LocalAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementPeopleBean;

public class WalkingLevelHelper {

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    /**
     * Value holder for one level entry. The with* methods and the setters write the same fields;
     * the with* ones return this, so an entry can be built in one chained expression, as
     * getLevelTypes does.
     */
    public static class LevelType {
        /**
         * progress and position hold fractions between 0 and 1 taken from the arrays below, while
         * threshold and peopleCount hold preformatted text.
         */
        float progress;
        float position;
        String threshold;
        String peopleCount;
        String dateText;
        boolean reached;
        boolean highlighted;

        public static LevelType create() {
            return new LevelType();
        }

        public LevelType withProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public LevelType withPosition(float position) {
            this.position = position;
            return this;
        }

        public LevelType withThreshold(String threshold) {
            this.threshold = threshold;
            return this;
        }

        public LevelType withPeopleCount(String peopleCount) {
            this.peopleCount = peopleCount;
            return this;
        }

        public LevelType withDateText(String dateText) {
            this.dateText = dateText;
            return this;
        }

        public LevelType withReached(boolean reached) {
            this.reached = reached;
            return this;
        }

        public LevelType withHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public float getPosition() {
            return position;
        }

        public void setPosition(float position) {
            this.position = position;
        }

        public String getThreshold() {
            return threshold;
        }

        public void setThreshold(String threshold) {
            this.threshold = threshold;
        }

        public String getPeopleCount() {
            return peopleCount;
        }

        public void setPeopleCount(String peopleCount) {
            this.peopleCount = peopleCount;
        }

        public String getDateText() {
            return dateText;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public boolean isReached() {
            return reached;
        }

        public void setReached(boolean reached) {
            this.reached = reached;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    /**
     * Index i in every array and in the people list refers to the same level, so each must hold at
     * least seven entries; getAchievementPeopleBeans supplies exactly seven. Level i counts as
     * reached when at least i+1 level records exist, and its date is the date of the (i+1)-th
     * earliest record.
     */
    public static ArrayList<LevelType> buildLevelTypes(LocalAchievementBean bean) {
        List<STAchievementPeopleBean> listPeople = getAchievementPeopleBeans();
        // Even indices share one progress value and odd indices the other, matching the even/odd
        // highlight set at the end of the loop.
        float[] progressList = new float[]{
                0.6944444f, 0.3888889f, 0.6944444f, 0.3888889f,
                0.6944444f, 0.3888889f, 0.6944444f};
        float[] positionList = new float[]{
            0.009638554f, 0.15060242f, 0.28915662f, 0.4253012f,
            0.56626505f, 0.70481926f, 0.8433735f};
        String[] thresholdList = new String[]{
            "1", "20,000", "50,000", "100,000",
            "250,000", "500,000", "1,000,000"};
        List<STAchievementBean> beans = getAchievementBeans();
        List<STAchievementBean> levelList = new ArrayList<>();
        // Only records named "level" are kept; every other achievement kind is ignored here.
        for (STAchievementBean levelBean : beans) {
            if (levelBean.getAchievement_name().equals("level")) {
                levelList.add(levelBean);
            }
        }
        // Orders records by date_name read as a yyyyMMdd integer, so numeric order is
        // chronological. A null record or a non-digit date counts as 0 and sorts first.
        Collections.sort(levelList, (STAchievementBean o1, STAchievementBean o2) -> {
            int date1 = 0;
            int date2 = 0;
            if (o1 != null && StringUtil.isNumeric(o1.getDate_name())) {
                date1 = Integer.parseInt(o1.getDate_name());
            }
            if (o2 != null && StringUtil.isNumeric(o2.getDate_name())) {
                date2 = Integer.parseInt(o2.getDate_name());
            }
            if (date1 < date2) {
                return -1;
            } else if (date1 == date2) {
                return 0;
            } else {
                return 1;
            }
        });

        ArrayList<LevelType> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Reprints stored yyyyMMdd dates without zero padding of month and day; it has no explicit
        // locale, so the default applies.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy.M.d");
        // Daily increments added to each level's base count. Lower thresholds grow faster, from
        // 5000 per day at the first level down to 10 at the last.
        int[] steps = new int[]{
            5000, 2000, 1000, 500, 200, 100, 10
        };
        for (int i = 0; i < 7; i++) {
            LevelType levelType = LevelType.create();
            levelType.setProgress(progressList[i]);
            levelType.setPosition(positionList[i]);
            levelType.setThreshold(thresholdList[i]);
            // 基数加上自固定时间点以来按每天增量累计的人数
            String peopleNum = "" + (listPeople.get(i).getAchievement_num()
                    + (System.currentTimeMillis() - 1518062400000L) * steps[i] / 86400000L);
            // Multiplying before dividing keeps partial days in the product: at index 0 with a
            // base of 100, ten elapsed days add 10 × 5000 = 50000, giving 50100. The number then
            // goes through CUtils.formatNumber into the people_have_reached format string.
            levelType.setPeopleCount(
                    String.format(bbase.getApplication().getResources().getString(
                            R.string.people_have_reached), CUtils.formatNumber(peopleNum))
            );

            // Too few records means this level is not reached: the date text is empty and reached
            // is false.
            if (i >= levelList.size()) {
                levelType.setDateText("");
                levelType.setReached(false);
            } else {
                // If the stored date fails to parse, the exception is printed, the date text stays
                // unset, and the level is still marked reached.
                try {
                    levelType.setDateText(format2.format(format.parse(levelList.get(i).getDate_name())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                levelType.setReached(true);
            }
            levelType.setHighlighted(i % 2 == 0);
            list.add(levelType);
        }
        return list;
    }

    /**
     * Returns seven fixed sample entries with literal counts and dates, independent of storage.
     * The thresholds here carry no grouping commas, and the positions differ slightly from those
     * in buildLevelTypes.
     */
    public static ArrayList<LevelType> getLevelTypes() {
        ArrayList<LevelType> list = new ArrayList<>();
        LevelType type0 = LevelType.create()
                .withProgress(0.6944444f).withPosition(0.0072289156f)
                .withThreshold("1").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(true)
                .withHighlighted(true);
        LevelType type1 = LevelType.create()
                .withProgress(0.3888889f).withPosition(0.15180723f)
                .withThreshold("20000").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(true)
                .withHighlighted(false);
        LevelType type2 = LevelType.create()
                .withProgress(0.6944444f).withPosition(0.29638556f)
                .withThreshold("50000").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(true)
                .withHighlighted(true);
        LevelType type3 = LevelType.create()
                .withProgress(0.3888889f).withPosition(0.42168674f)
                .withThreshold("100000").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(true)
                .withHighlighted(false);
        LevelType type4 = LevelType.create()
                .withProgress(0.6944444f).withPosition(0.56626505f)
                .withThreshold("250000").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(false)
                .withHighlighted(true);
        LevelType type5 = LevelType.create()
                .withProgress(0.3888889f).withPosition(0.7108434f)
                .withThreshold("500000").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(false)
                .withHighlighted(false);
        LevelType type6 = LevelType.create()
                .withProgress(0.6944444f).withPosition(0.85542166f)
                .withThreshold("1000000").withPeopleCount("32189 people")
                .withDateText("2019.1.1").withReached(false)
                .withHighlighted(true);
        list.add(type0);
        list.add(type1);
        list.add(type2);
        list.add(type3);
        list.add(type4);
        list.add(type5);
        list.add(type6);
        return list;
    }

    /**
     * Stored rows are used only when there are exactly seven, because buildLevelTypes indexes them
     * 0 to 6. Otherwise seven unsaved defaults are built, each taking its level value from the
     * same index of AchievementHelper.getLevelAchievements() with a base count of 0, so the
     * displayed count is the time-based increment alone.
     */
    public static List<STAchievementPeopleBean> getAchievementPeopleBeans() {
        List<STAchievementPeopleBean> beans = DbHelper.getInstance().queryAll(STAchievementPeopleBean.class);
        if (beans != null && beans.size() == 7) {
            return beans;
        }
        beans = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            STAchievementPeopleBean bean = new STAchievementPeopleBean();
            bean.setAchievement_name("level");
            bean.setAchievement_level(((AchievementResBean) AchievementHelper.getLevelAchievements().get(i)).value);
            bean.setAchievement_num(0);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Any non-empty stored list is returned as is, with all achievement kinds; filtering to
     * "level" happens in buildLevelTypes. With nothing stored, one unsaved level-1 record dated
     * today (yyyyMMdd, default time zone) is returned, so the first level shows as reached today.
     */
    public static List<STAchievementBean> getAchievementBeans() {
        List<STAchievementBean> beans = DbHelper.getInstance().queryAll(STAchievementBean.class);
        if (beans != null && beans.size() > 0) {
            return beans;
        }
        beans = new ArrayList<>();
        STAchievementBean bean = new STAchievementBean();
        bean.setAchievement_name("level");
        bean.setAchievement_level(1);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = format.format(new Date());
        bean.setDate_name(date);
        beans.add(bean);
        return beans;
    }

    /**
     * Reuses the stored row only when the query returns exactly one. With none or several rows, a
     * new bean is built from the TOTAL_STEPS, MAX_STEPS_PER_DAY and TOTAL_DISTANCE preferences
     * (default 0) and LAST_LEVEL (default 1), with hasNewLevel cleared.
     */
    public static LocalAchievementBean saveLocalAchievement() {
        boolean queryBean = false;
        List<LocalAchievementBean> localAchievementDao = DbHelper.getInstance().queryAll(LocalAchievementBean.class);
        LocalAchievementBean localAchievementBean = null;
        if (localAchievementDao != null && localAchievementDao.size() == 1) {
            localAchievementBean = localAchievementDao.get(0);
            queryBean = true;
        }
        if (null == localAchievementBean) {
            localAchievementBean = new LocalAchievementBean();
            int totalSteps = SharePreUtils.getInstance().getInt("TOTAL_STEPS", 0);
            int maxStepsPerDay = SharePreUtils.getInstance().getInt("MAX_STEPS_PER_DAY", 0);
            int totalDistance = SharePreUtils.getInstance().getInt("TOTAL_DISTANCE", 0);
            int lastLevel = SharePreUtils.getInstance().getInt("LAST_LEVEL", 1);
            localAchievementBean.setHasNewLevel(false);
            localAchievementBean.setTotal_steps(totalSteps);
            localAchievementBean.setMax_step(maxStepsPerDay);
            localAchievementBean.setTotal_distance(totalDistance);
            localAchievementBean.setLast_level(lastLevel);
        }
        // A row that came from the query is updated in place, and a newly built bean is saved as a
        // new row; either way the written bean is returned.
        if (queryBean) {
            DbHelper.getInstance().update(localAchievementBean);
        } else {
            DbHelper.getInstance().save(localAchievementBean);
        }
        return localAchievementBean;
    }
}
