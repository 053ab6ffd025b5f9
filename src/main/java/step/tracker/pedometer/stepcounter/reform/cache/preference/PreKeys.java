/*
 * Collects the string keys under which preference values are stored: notification switches, step
 * game and home pause ads, screen on and off times, weekly and daily report timing, user profile
 * and drink water guidance. Callers pass these to settings stores such as STSettings, as AbTest
 * does with newUserDrinkWaterGuideKey. Changing a value strands whatever was saved under the old
 * string, so that data would read as missing.
 */
package step.tracker.pedometer.stepcounter.reform.cache.preference;

public class PreKeys {

    public final static String currentStepsNotifyKey = "notifications_current_steps";
    public final static String dailyReportNotifyKey = "notifications_daily_report";
    public final static String weeklyReportNotifyKey = "notifications_weekly_report";
    public final static String checkInNotifyKey = "notifications_check_in";
    public final static String drinkWaterNotifyKey = "notifications_drink_water";
    public final static String flowerReminderNotifyKey = "notifications_flower_reminder";
    /**
     * The stored string differs from the constant name; keep it unchanged so existing saved values
     * are still found.
     */
    public final static String challengeReminderNotifyKey = "notifications_chanllenge_reminder";

    public final static String stepGameEnrollAdsTypeKey = "step_game_enroll_ads_type";
    public final static String mainRankingDotShownKey = "has_show_main_ranking_dot";
    public final static String firstEnterMainKey = "first_enter_main_activity";
    public final static String lastDailyReportNotifyTimeKey = "last_daily_report_notify_time";

    public final static String lastScreenOffTimeKey = "last_screen_off_time";
    public final static String lastScreenOnTimeKey = "last_screen_on_time";

    public final static String stepGamePopAdsSetKey = "has_set_step_game_pop_ads";
    public final static String stepGamePopAdsKey = "step_game_pop_ads";

    /**
     * All six weekly keys store strings ending in _v2, which the constant names omit, so look them
     * up by constant rather than by a typed-out string.
     */
    public final static String weekCardDisplayTimeKey = "week_card_display_time_v2";//周活动弹卡时间
    public final static String weekDetailShowTimeKey = "week_detail_show_time_v2";//周活动进入详情页时间
    public final static String weekReportPushClickTimeKey = "week_report_push_click_time_v2";//用户进入周报告时间
    public final static String weekReportPushTimeKey = "week_report_push_time_v2";// 周活动推送时间
    public final static String weekReportPushRemoveTimeKey = "week_report_push_remove_time_v2";//上一次用户点击x的时间
    public final static String weekReportPushRemoveCountKey = "week_report_push_remove_count_v2";//用户连续不看周报告的次数，

    public final static String firstProcessLaunchTimeKey = "first_process_launch_time";

    public final static String lastUploadStepDataKey = "last_upload_step_data";

    public final static String weeklyReportStyleTriggerKey = "exp_weekly_report_style_trigger";

    public final static String userGenderKey = "user_gender";
    public final static String userAgeGroupKey = "user_age_group";

    public final static String dailyReportShowTimeKey = "daily_report_show_time_v2";

    /**
     * AbTest.shouldShowDrinkWaterGuide reads this with a default of false; a stored true shows the
     * guide whatever the A/B variant.
     */
    public final static String newUserDrinkWaterGuideKey = "new_user_drink_water_guide";
    
    public final static String drinkWaterGuideShownKey = "has_show_drink_water_guide";

    public final static String homeStepPauseAdsSetKey = "has_home_step_pause_ads";
    public final static String homeStepPauseAdsKey = "home_step_pause_ads";

    public final static String drinkWaterTotalNumKey = "drink_water_total_num";

    public final static String flowerPopPushDailyTimesKey = "flower_pop_push_daily_times";
}
