/*
 * Builds, once when the class is loaded, a fixed catalog of achievement entries in six
 * ascending-value lists: daily steps, combos, total distance, levels, and two one-entry
 * challenges. The static getters expose these lists. Each entry pairs a threshold value with its
 * type string and the Android view, string and drawable resource ids used to show it.
 * findAchievement looks an entry up by type string and exact value. The int helpers map a current
 * count to the reached or next threshold through hard-coded ladders that repeat the list values,
 * so changing a threshold means editing both the list entry and its matching ladder method.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;

/**
 * Holds only static members and shared static data; there is no per-instance state.
 */
public class AchievementHelper {
    /**
     * Type keys are stored in each entry and matched by findAchievement with String.equals, so
     * matching is exact and case-sensitive, and any other string gets null back.
     */
    public static final String stepsPerDayType   = "steps_per_day";
    public static final String comboType         = "combo";
    public static final String totalDistanceType = "total_distance";
    /**
     * Level entries are matched by findAchievement like the others, although their builder chains
     * set a different set of fields.
     */
    public static final String levelType         = "level";
    public static final String clockInType       = "clock_in";
    public static final String thanksgivingType = "thanksgiving_5k";

    /**
     * Each list is created and filled in the static block and never reassigned, so after class
     * initialization none of these fields is null.
     */
    private static List<AchievementResBean> stepsPerDayAchievements;
    private static List<AchievementResBean> comboAchievements;
    private static List<AchievementResBean> totalDistanceAchievements;
    private static List<AchievementResBean> levelAchievements;
    private static List<AchievementResBean> clockInAchievements;
    private static List<AchievementResBean> thanksgivingAchievements;

    /**
     * Each getter returns the shared ArrayList itself, not a copy, so adding, removing or
     * reordering through a returned list changes what every later caller and findAchievement see.
     */
    public static List<AchievementResBean> getClockInAchievements() {
        return clockInAchievements;
    }

    public static List<AchievementResBean> getStepsPerDayAchievements() {
        return stepsPerDayAchievements;
    }

    public static List<AchievementResBean> getComboAchievements() {
        return comboAchievements;
    }

    public static List<AchievementResBean> getTotalDistanceAchievements() {
        return totalDistanceAchievements;
    }

    public static List<AchievementResBean> getLevelAchievements() {
        return levelAchievements;
    }

    public static List<AchievementResBean> getThanksgivingAchievements() {
        return thanksgivingAchievements;
    }

    //initialize achievement list
    static {
        // Daily-step entries, in ascending order; the values 1000 through 50000 form the same
        // ladder that getNextStepsValue walks, and each entry carries a layout view id so a screen
        // can bind it to one specific view.
        stepsPerDayAchievements = new ArrayList<>();
        // Each builder chain sets the type key, the threshold value, the view id, the name and
        // description strings, the category title string, and two drawables: imageId and
        // noImageId.
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(1000).viewId(R.id.step_1k_aiv)
                .achievementString(R.string.achievement_1k)
                .descriptionString(R.string.description_1k)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_1k)
                .noImageId(R.drawable.c_steps_per_day_no_1k));
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(2000).viewId(R.id.step_2k_aiv)
                .achievementString(R.string.achievement_2k)
                .descriptionString(R.string.description_2k)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_2k)
                .noImageId(R.drawable.c_steps_per_day_no_2k));
        // The 5000 entry uses view and drawable names containing "half" while its strings say 5k;
        // findAchievement looks up by value only, so these resource names do not affect lookup.
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(5000).viewId(R.id.step_half_aiv)
                .achievementString(R.string.achievement_5k)
                .descriptionString(R.string.description_5k)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_half)
                .noImageId(R.drawable.c_steps_per_day_no_half));
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(10000).viewId(R.id.step_one_aiv)
                .achievementString(R.string.achievement_step1)
                .descriptionString(R.string.description_step1)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_01)
                .noImageId(R.drawable.c_steps_per_day_no_01));
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(20000).viewId(R.id.step_two_aiv)
                .achievementString(R.string.achievement_step2)
                .descriptionString(R.string.description_step2)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_02)
                .noImageId(R.drawable.c_steps_per_day_no_02));
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(30000).viewId(R.id.step_three_aiv)
                .achievementString(R.string.achievement_step3)
                .descriptionString(R.string.description_step3)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_03)
                .noImageId(R.drawable.c_steps_per_day_no_03));
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(40000).viewId(R.id.step_four_aiv)
                .achievementString(R.string.achievement_step4)
                .descriptionString(R.string.description_step4)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_04)
                .noImageId(R.drawable.c_steps_per_day_no_04));
        stepsPerDayAchievements.add(AchievementResBean.Builder()
                .type(stepsPerDayType).value(50000).viewId(R.id.step_five_aiv)
                .achievementString(R.string.achievement_step5)
                .descriptionString(R.string.description_step5)
                .typeId(R.string.step_per_day)
                .imageId(R.drawable.c_steps_per_day_05)
                .noImageId(R.drawable.c_steps_per_day_no_05));

        // Combo thresholds 3 to 365 mirror getNextComboValue; for example
        // findAchievement(comboType, 14) returns the fourth entry, while 10 matches nothing and
        // yields null.
        comboAchievements = new ArrayList<>();
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(3).viewId(R.id.combo_one_aiv)
                .achievementString(R.string.achievement_combo1)
                .descriptionString(R.string.description_combo1)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_01)
                .noImageId(R.drawable.c_combo_no_01));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(5).viewId(R.id.combo_two_aiv)
                .achievementString(R.string.achievement_combo2)
                .descriptionString(R.string.description_combo2)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_02)
                .noImageId(R.drawable.c_combo_no_02));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(7).viewId(R.id.combo_three_aiv)
                .achievementString(R.string.achievement_combo3)
                .descriptionString(R.string.description_combo3)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_03)
                .noImageId(R.drawable.c_combo_no_03));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(14).viewId(R.id.combo_four_aiv)
                .achievementString(R.string.achievement_combo4)
                .descriptionString(R.string.description_combo4)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_04)
                .noImageId(R.drawable.c_combo_no_04));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(21).viewId(R.id.combo_five_aiv)
                .achievementString(R.string.achievement_combo5)
                .descriptionString(R.string.description_combo5)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_05)
                .noImageId(R.drawable.c_combo_no_05));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(30).viewId(R.id.combo_six_aiv)
                .achievementString(R.string.achievement_combo6)
                .descriptionString(R.string.description_combo6)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_06)
                .noImageId(R.drawable.c_combo_no_06));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(50).viewId(R.id.combo_seven_aiv)
                .achievementString(R.string.achievement_combo7)
                .descriptionString(R.string.description_combo7)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_07)
                .noImageId(R.drawable.c_combo_no_07));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(100).viewId(R.id.combo_eight_aiv)
                .achievementString(R.string.achievement_combo8)
                .descriptionString(R.string.description_combo8)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_08)
                .noImageId(R.drawable.c_combo_no_08));
        comboAchievements.add(AchievementResBean.Builder()
                .type(comboType).value(365).viewId(R.id.combo_nine_aiv)
                .achievementString(R.string.achievement_combo9)
                .descriptionString(R.string.description_combo9)
                .typeId(R.string.combo)
                .imageId(R.drawable.c_combo_09)
                .noImageId(R.drawable.c_combo_no_09));

        // Total-distance thresholds mirror getDistanceMilestone exactly; they are stored as ints
        // even though the milestone method takes a float distance.
        totalDistanceAchievements = new ArrayList<>();
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(8848).viewId(R.id.distance_one_aiv)
                .achievementString(R.string.achievement_distance1)
                .descriptionString(R.string.description_distance1)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_01)
                .noImageId(R.drawable.c_total_distance_no_01));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(42190).viewId(R.id.distance_two_aiv)
                .achievementString(R.string.achievement_distance2)
                .descriptionString(R.string.description_distance2)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_02)
                .noImageId(R.drawable.c_total_distance_no_02));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(100000).viewId(R.id.distance_three_aiv)
                .achievementString(R.string.achievement_distance3)
                .descriptionString(R.string.description_distance3)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_03)
                .noImageId(R.drawable.c_total_distance_no_03));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(305000).viewId(R.id.distance_four_aiv)
                .achievementString(R.string.achievement_distance4)
                .descriptionString(R.string.description_distance4)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_04)
                .noImageId(R.drawable.c_total_distance_no_04));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(500000).viewId(R.id.distance_five_aiv)
                .achievementString(R.string.achievement_distance5)
                .descriptionString(R.string.description_distance5)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_05)
                .noImageId(R.drawable.c_total_distance_no_05));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(700000).viewId(R.id.distance_six_aiv)
                .achievementString(R.string.achievement_distance6)
                .descriptionString(R.string.description_distance6)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_06)
                .noImageId(R.drawable.c_total_distance_no_06));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(1000000).viewId(R.id.distance_seven_aiv)
                .achievementString(R.string.achievement_distance7)
                .descriptionString(R.string.description_distance7)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_07)
                .noImageId(R.drawable.c_total_distance_no_07));
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(2019000).viewId(R.id.distance_eight_aiv)
                .achievementString(R.string.achievement_distance8)
                .descriptionString(R.string.description_distance8)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_08)
                .noImageId(R.drawable.c_total_distance_no_08));
        // The largest distance threshold still fits in an int; past it, getDistanceMilestone
        // reports Integer.MAX_VALUE rather than another entry.
        totalDistanceAchievements.add(AchievementResBean.Builder()
                .type(totalDistanceType).value(40076000).viewId(R.id.distance_nine_aiv)
                .achievementString(R.string.achievement_distance9)
                .descriptionString(R.string.description_distance9)
                .typeId(R.string.total_distance_title)
                .imageId(R.drawable.c_total_distance_09)
                .noImageId(R.drawable.c_total_distance_no_09));

        // Level entries have a different shape: they set tagId and homeLevelId and omit viewId,
        // descriptionString and typeId. Their seven values (1, 20000, 50000, 100000, 250000,
        // 500000, 1000000) are the thresholds used by getLevelNameRes, floorLevelValue,
        // getLevelIndex and getNextLevelValue. So the entry at position getLevelIndex(step) - 1 is
        // the reached level.
        levelAchievements = new ArrayList<>();
        // The first level starts at value 1 rather than 0, which matches floorLevelValue returning
        // 1 below 20000. Because floorLevelValue only returns one of these seven values,
        // findAchievement(levelType, floorLevelValue(step)) always finds an entry.
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(1).tagId(R.drawable.t_level_s_1)
                .homeLevelId(R.drawable.t_home_level_01_icon)
                .achievementString(R.string.achievement_level1)
                .imageId(R.drawable.t_walking_level_s_1)
                .noImageId(R.drawable.walking_level_s1_disabled));
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(20000).tagId(R.drawable.t_level_s_2)
                .homeLevelId(R.drawable.t_home_level_02_icon)
                .achievementString(R.string.achievement_level2)
                .imageId(R.drawable.t_walking_level_s_2)
                .noImageId(R.drawable.walking_level_s2_disabled));
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(50000).tagId(R.drawable.t_level_s_3)
                .homeLevelId(R.drawable.t_home_level_03_icon)
                .achievementString(R.string.achievement_level3)
                .imageId(R.drawable.t_walking_level_s_3)
                .noImageId(R.drawable.walking_level_s3_disabled));
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(100000).tagId(R.drawable.t_level_s_4)
                .homeLevelId(R.drawable.t_home_level_04_icon)
                .achievementString(R.string.achievement_level4)
                .imageId(R.drawable.t_walking_level_s_4)
                .noImageId(R.drawable.walking_level_s4_disabled));
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(250000).tagId(R.drawable.t_level_s_5)
                .homeLevelId(R.drawable.t_home_level_05_icon)
                .achievementString(R.string.achievement_level5)
                .imageId(R.drawable.t_walking_level_s_5)
                .noImageId(R.drawable.walking_level_s5_disabled));
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(500000).tagId(R.drawable.t_level_s_6)
                .homeLevelId(R.drawable.t_home_level_06_icon)
                .achievementString(R.string.achievement_level6)
                .imageId(R.drawable.t_walking_level_s_6)
                .noImageId(R.drawable.walking_level_s6_disabled));
        levelAchievements.add(AchievementResBean.Builder()
                .type(levelType).value(1000000).tagId(R.drawable.t_level_s_7)
                .homeLevelId(R.drawable.t_home_level_07_icon)
                .achievementString(R.string.achievement_level7)
                .imageId(R.drawable.t_walking_level_s_7)
                .noImageId(R.drawable.walking_level_s7_disabled));

        // This list has a single entry, so 5 is the only value findAchievement(clockInType, ...)
        // can match; it shares the challenge category title with the thanksgiving entry.
        clockInAchievements = new ArrayList<>();
        clockInAchievements.add(AchievementResBean.Builder()
                .type(clockInType).value(5).viewId(R.id.clock_in_5_day_aiv)
                .achievementString(R.string.clock_in_achievement_name)
                .descriptionString(R.string.clock_in_achievement_desc)
                .typeId(R.string.challenge)
                .imageId(R.drawable.get_up_early_challenge)
                .noImageId(R.drawable.get_up_early_challenge_disable));

        // Also a single entry with value 5; only the type key separates it from the clock-in entry
        // that has the same value.
        thanksgivingAchievements = new ArrayList<>();
        thanksgivingAchievements.add(AchievementResBean.Builder()
                .type(thanksgivingType).value(5).viewId(R.id.thanksgiving_5_day_aiv)
                .achievementString(R.string.thanksgiving_achievement_name)
                .descriptionString(R.string.thanksgiving_achievement_desc)
                .typeId(R.string.challenge)
                .imageId(R.drawable.turkey_badge)
                .noImageId(R.drawable.turkey_badge_gray));
    }

    /**
     * Chooses the list for the type string through the if/else chain, then scans it linearly and
     * returns the first entry whose value equals the argument exactly. An unknown type, or a value
     * that is not a threshold, falls through to null, so callers must check for null. A null type
     * throws NullPointerException, because equals is called on the argument. Example:
     * ("steps_per_day", 5000) returns the third daily-step entry, while ("steps_per_day", 4999)
     * returns null.
     */
    public static AchievementResBean findAchievement(String type, int value) {
        // Branch order has no effect on the result because all six type strings are distinct.
        if(type.equals(AchievementHelper.comboType)) {
            for(AchievementResBean resBean:
                    AchievementHelper.getComboAchievements())
                if(resBean.value == value) return resBean;
        }
        else if(type.equals(AchievementHelper.totalDistanceType)) {
            for(AchievementResBean resBean:
                    AchievementHelper.getTotalDistanceAchievements())
                if(resBean.value == value) return resBean;
        }
        else if(type.equals(AchievementHelper.stepsPerDayType)) {
            for(AchievementResBean resBean:
                    AchievementHelper.getStepsPerDayAchievements())
                if(resBean.value == value) return resBean;
        }
        else if(type.equals(AchievementHelper.levelType)) {
            for(AchievementResBean resBean:
                    AchievementHelper.getLevelAchievements())
                if(resBean.value == value) return resBean;
        }
        else if (type.equals(AchievementHelper.clockInType)) {
            for (AchievementResBean resBean:
                    AchievementHelper.getClockInAchievements()) {
                if (resBean.value == value) return resBean;
            }
        }
        else if (type.equals(AchievementHelper.thanksgivingType)) {
            for (AchievementResBean resBean:
                    AchievementHelper.getThanksgivingAchievements()) {
                if (resBean.value == value) return resBean;
            }
        }
        // Reached both for unknown types and for known types whose list holds no entry with the
        // given value.
        return null;
    }

    //get next distance milestone that user have not reached yet
    public static int getDistanceMilestone(float distance) {
        // Returns the first distance threshold strictly greater than the argument, so a distance
        // exactly on a threshold counts as already passed: 0 returns 8848, 8848 returns 42190, and
        // 9000 also returns 42190. The int literals are widened to float for each comparison. At
        // or beyond 40076000, and also for NaN (every comparison with NaN is false), it returns
        // Integer.MAX_VALUE to mean no further milestone.
        if(distance < 8848) return 8848;
        else if(distance < 42190) return 42190;
        else if(distance < 100000) return 100000;
        else if(distance < 305000) return 305000;
        else if(distance < 500000) return 500000;
        else if(distance < 700000) return 700000;
        else if(distance < 1000000) return 1000000;
        else if(distance < 2019000) return 2019000;
        else if(distance < 40076000) return 40076000;
        else return Integer.MAX_VALUE;
    }

    //get level name id that user have reach
    @StringRes
    public static int getLevelNameRes(int step) {
        // Tests with >= from the highest threshold down, so the first threshold not above step
        // wins: 250000 gives the level 5 name and 249999 the level 4 name. Anything below 20000,
        // including zero and negative counts, maps to the level 1 name.
        if(step >= 1000000) return R.string.achievement_level7;
        else if(step >= 500000) return R.string.achievement_level6;
        else if(step >= 250000) return R.string.achievement_level5;
        else if(step >= 100000) return R.string.achievement_level4;
        else if(step >= 50000) return R.string.achievement_level3;
        else if(step >= 20000) return R.string.achievement_level2;
        else return R.string.achievement_level1;
    }

    //get the number that reach to level
    public static int floorLevelValue(int step) {
        // Returns the value of the highest level reached, always one of the seven level entry
        // values; for example 73000 returns 50000. Steps below 20000, even 0 or negative, return
        // 1, which is the first level's value rather than the step count.
        if(step >= 1000000) return 1000000;
        else if(step >= 500000) return 500000;
        else if(step >= 250000) return 250000;
        else if(step >= 100000) return 100000;
        else if(step >= 50000) return 50000;
        else if(step >= 20000) return 20000;
        else return 1;
    }

    //get which level user now
    public static int getLevelIndex(int step) {
        // Gives a one-based level number from 1 to 7 over the same thresholds; subtract one to
        // index getLevelAchievements. For example, 120000 steps gives 4, and 1000000 or more gives
        // 7.
        if(step >= 1000000) return 7;
        else if(step >= 500000) return 6;
        else if(step >= 250000) return 5;
        else if(step >= 100000) return 4;
        else if(step >= 50000) return 3;
        else if(step >= 20000) return 2;
        else return 1;
    }

    //get next level value;
    public static int getNextLevelValue(int step) {
        // Returns the next level threshold strictly above step: 0 or a negative count returns 1, 1
        // returns 20000, and 20000 returns 50000. From 1000000 on there is no higher level, so
        // Integer.MAX_VALUE is returned instead.
        if(step < 1) return 1;
        else if(step < 20000) return 20000;
        else if(step < 50000) return 50000;
        else if(step < 100000) return 100000;
        else if(step < 250000) return 250000;
        else if(step < 500000) return 500000;
        else if(step < 1000000) return 1000000;
        else return Integer.MAX_VALUE;
    }

    /**
     * Returns the next combo threshold strictly above the current count, using the same ladder as
     * the combo list: 0 returns 3, 3 returns 5, and 364 returns 365. A count of 365 or more
     * returns Integer.MAX_VALUE, since no larger combo entry exists.
     */
    public static int getNextComboValue(int combo) {
        if(combo < 3) return 3;
        else if(combo < 5) return 5;
        else if(combo < 7) return 7;
        else if(combo < 14) return 14;
        else if(combo < 21) return 21;
        else if(combo < 30) return 30;
        else if(combo < 50) return 50;
        else if(combo < 100) return 100;
        else if(combo < 365) return 365;
        else return Integer.MAX_VALUE;
    }

    /**
     * Returns the next daily-step threshold strictly above step, using the same ladder as the
     * daily-step list: 999 returns 1000, 5000 returns 10000, and 49999 returns 50000. At 50000 or
     * more it returns Integer.MAX_VALUE, because no higher daily entry exists.
     */
    public static int getNextStepsValue(int step) {
        if(step < 1000) return 1000;
        else if(step < 2000) return 2000;
        else if(step < 5000) return 5000;
        else if(step < 10000) return 10000;
        else if(step < 20000) return 20000;
        else if(step < 30000) return 30000;
        else if(step < 40000) return 40000;
        else if(step < 50000) return 50000;
        else return Integer.MAX_VALUE;
    }
}
