/*
 * Holds the fixed string identifiers used for user data tracking: one public static final String
 * per tracked screen view, click, dialog, notification, deep link or status value, plus one static
 * method that returns a default value. Nothing here records or sends anything. The class only
 * supplies values, keeps no mutable state and needs no call order. Each field is a compile-time
 * constant, so the Java compiler copies its value into every class that reads it; a changed value
 * reaches a caller only after that caller is recompiled. The values mix several naming styles, and
 * since string comparison is case-sensitive, each one must be used exactly as written.
 */
package step.tracker.pedometer.stepcounter.common.config;

/**
 * Users data tracking list
 */

public class UsageConstant {

    // phone permission and push notifications
    public final static String mainPhonePermissionDialogShow = "main_phone_permission_dialog_show";
    /**
     * Granted and denied are two separate values, so the permission outcome is told apart by which
     * identifier is picked rather than by any extra field; both share the "main_phone_permission_"
     * prefix with the dialog value above.
     */
    public final static String mainPhonePermissionGranted = "main_phone_permission_granted";
    public final static String mainPhonePermissionDenied = "main_phone_permission_denied";
    /**
     * Unlike the snake_case values just above, these values are spelled exactly like their field
     * names, but renaming a field in an IDE still leaves its string unchanged.
     */
    public final static String showWorkoutNotification = "showWorkoutNotification";
    public final static String showClockInNotification = "showClockInNotification";

    /**
     * Each value equals its field name. The matching click identifiers near the end of the class
     * put "click" in front of the same day and outcome wording, e.g.
     * showYesterdayStepGameCompletedNotification pairs with
     * clickYesterdayStepGameCompletedNotification.
     */
    public final static String showTodayStepGameUnCompletedNotification = "showTodayStepGameUnCompletedNotification";
    public final static String showYesterdayStepGameUnCompletedNotification = "showYesterdayStepGameUnCompletedNotification";
    public final static String showYesterdayStepGameCompletedNotification = "showYesterdayStepGameCompletedNotification";


    // home page
    public final static  String mainFragmentPv = "Main_Fragment_PV";

    // trends
    public final static  String trendsFragmentPv = "Trends_Fragment_PV";

    // achievement dialog
    public final static String achievementPagePv = "Achievement_Page_PV";

    // Feeds login tips dialog
    public final static String feedsLoginDialogPv = "Feeds_Login_Dialog_PV";

    /**
     * Close and click share the "Feeds_Login_Dialog_" prefix with the page-view value above, so a
     * prefix match on that string picks up all three dialog values.
     */
    public final static String feedsLoginDialogClose = "Feeds_Login_Dialog_Close";

    /**
     * The field name ends in Click but the value ends in "Click_Login"; anything reading the data
     * sees only the value.
     */
    public final static String feedsLoginDialogClick = "Feeds_Login_Dialog_Click_Login";


    // me
    public final static String mePagePv = "Me_Page_PV";
    //1. trends
    public final static String trendsStepsPagePv = "Trends_Steps_Page_PV";
    /**
     * Week, month and year each get their own value, so the chosen chart period is told apart by
     * identifier alone, with "Trends_Steps_" shared by all three and by the page view above.
     */
    public final static String trendsStepsWeekPv = "Trends_Steps_Week_PV";
    public final static String trendsStepsMonthPv = "Trends_Steps_Month_PV";
    public final static String trendsStepsYearPv = "Trends_Steps_Year_PV";

    // trends PI: steps cards
    public final static String trendsHealthStepClick = "Trends_Health_Step_Click";
    /**
     * The step, calorie, distance and active-time card values all start with "Trends_Health_" and
     * end with "_Click".
     */
    public final static String trendsHealthCaloryClick = "Trends_Health_Calory_Click";
    public final static String trendsHealthDistanceClick = "Trends_Health_Distance_Click";
    /**
     * This value sits among the trends cards only by position; the grouping comments in this class
     * carry no meaning for the compiler or for the values.
     */
    public final static String removeAdsResults = "Remove_ADs_Results";
    public final static String trendsHealthActTimeClick = "Trends_Health_ActTime_Click";

    // health data trends
    public final static String trendsHealthPagePv = "Trends_Health_Page_PV";
    public final static String trendsHealthWeightSetClick = "Trends_Health_WeightSet_Click";
    /**
     * These two values are lowercase snake_case, while their neighbours use capitalised words;
     * "set_height_click" and a capitalised "Set_Height_Click" would be distinct strings.
     */
    public final static String setHeightClick = "set_height_click";
    public final static String setTargetWeightClick = "set_target_weight_click";
    /**
     * Show and click of the blank state are a pair that differ only in the last word, so the two
     * can be matched up by stripping that suffix.
     */
    public final static String trendsHealthBlankStateShow = "Trends_Health_BlankState_Show";
    public final static String trendsHealthBlankStateClick = "Trends_Health_BlankState_Click";

    // 2. achievement 1. top card, 2. badge
    public final static String achievementWalkingLevelClick = "Achievement_WalkingLevel_Click";
    /**
     * Opening a badge, its dialog and sharing it are three separate values under the
     * "Achievement_Badge_" prefix; the cancel value for the same dialog is defined further down
     * with the same prefix.
     */
    public final static String achievementBadgeClick = "Achievement_Badge_Click";
    public final static String achievementBadgeDialogPv = "Achievement_Badge_Dialog_PV";
    public final static String achievementBadgeShareClick = "Achievement_Badge_Share_Click";

    // 3. walking level page
    public final static String walkingLevelPv = "Walking_Level_PV";
    /**
     * The page view and its back click share the "Walking_Level_" prefix.
     */
    public final static String walkingLevelBackClick = "Walking_Level_Back_Click";

    // 3. me PI
    public final static String meLoginFacebookClick = "Me_Login_Facebook_Click";
    public final static String meModifyAvatarClick = "Me_Modify_Avatar_Click";
    public final static String meWeighSetClick = "Me_WeighSet_Click";
    public final static String meDailyGoalClick = "Me_Daily_Goal_Click";
    public final static String meNotificationState = "Me_Notification_State";
    public final static String meTrackStepSwitch = "Me_Track_Step_Switch";
    public final static String meGoalReportSwitch = "Me_Goal_Report_Switch";

    public final static String meFeedbackClick = "Me_Feedback_Click";
    /**
     * This value is lowercase ("me_faq_click") while its neighbour is "Me_Feedback_Click"; the two
     * styles must not be normalised, or they no longer match.
     */
    public final static String meFaqClick = "me_faq_click";

    /**
     * These dialog values carry no "_Click" or "_PV" suffix, unlike most of the me-page values
     * around them.
     */
    public final static String meLogoutDialog = "me_logout_dialog";
    public final static String meFeedbackDialog = "me_feedback_dialog";

    public final static String meLogoutClick = "Me_Logout_Click";
    public final static String meShareClick = "Me_Share_Click";

    // goal setting and guide
    public final static String setGoalDialogPv = "Set_Goal_Dialog_PV";
    /**
     * Step choice and cancel in the goal dialog are separate values, both prefixed "Set_Goal_"
     * like the dialog page view above.
     */
    public final static String setGoalStepClick = "Set_Goal_Step_Click";
    public final static String setGoalCancelClick = "Set_Goal_Cancel_Click";
    public final static String welcomeActivityPv = "Welcome_Activity_PV";
    public final static String guideGoalGoClick = "Guide_Goal_Go_Click";

    // tabs
    public final static String tabTrendsClick = "Tab_Trends_Click";
    public final static String tabRankingClick = "Tab_Ranking_Click";
    public final static String tabMainClick = "Tab_Main_Click";
    public final static String tabMeClick = "Tab_Me_Click";
    public final static String mainWillMillClick = "Main_WillMill_Click";

    // daily report
    public final static String dailyReportPv = "Daily_Report_PV";
    public final static String dailyReportDetailPv = "Daily_Report_Detail_PV";
    public final static String dailyReportShareClick = "Daily_Report_Share_Click";
    public final static String dailyReportCloseClick = "Daily_Report_Close_Click";
    public final static String shareDailyReportPv = "Share_Daily_Report_PV";
    /**
     * Each share target (Fb, Twitter, Ins, Other) has its own value under "Share_Daily_"; the
     * app-share values further down use the same target suffixes under "Share_App_".
     */
    public final static String shareDailyFbClick = "Share_Daily_Fb_Click";
    public final static String shareDailyTwitterClick = "Share_Daily_Twitter_Click";
    public final static String shareDailyInsClick = "Share_Daily_Ins_Click";
    public final static String shareDailyOtherClick = "Share_Daily_Other_Click";
    public final static String shareDailyCloseClick = "Share_Daily_Close_Click";
    public final static String historyReportPv = "History_Report_PV";
    /**
     * The history list page view and its item click share "History_Report_".
     */
    public final static String historyReportItemClick = "History_Report_Item_Click";

    // ranking
    public final static String rankingChangeDateClick = "Ranking_Change_Date_Click";
    /**
     * Ranking actions all start with "Ranking_", while the ranking tab values defined later start
     * with "Rank_" or "rank_", so one prefix does not cover them all.
     */
    public final static String rankingHistoryClick = "Ranking_History_Click";
    public final static String rankingInviteClick = "Ranking_Invite_Click";
    public final static String rankingBlankViewShow = "Ranking_Blank_View_Show";


    /**
     * "Remove_ADs_Click_Buy" differs from buyRemoveAdsClick's "Buy_Remove_Ads_Click" in both word
     * order and the case of "ADs", so the two never compare equal.
     */
    public final static String removeAdsClickBuy = "Remove_ADs_Click_Buy";

    /**
     * Show values for each achievement notification have the form
     * "Notification_<tag>_Achievement_Show"; the click values further down use the same tags with
     * "_Click", so swapping the last word maps one to the other, e.g.
     * "Notification_5k_Achievement_Show" to "Notification_5k_Achievement_Click".
     */
    public final static String notification1kAchievementShow = "Notification_1k_Achievement_Show";
    public final static String notification2kAchievementShow = "Notification_2k_Achievement_Show";
    public final static String notification5kAchievementShow = "Notification_5k_Achievement_Show";
    public final static String notificationThanksgivingAchievementShow = "Notification_Thanksgiving_Achievement_Show";
    public final static String notification10kAchievementShow = "Notification_10k_Achievement_Show";
    public final static String notification20kAchievementShow = "Notification_20k_Achievement_Show";
    public final static String notification30kAchievementShow = "Notification_30k_Achievement_Show";
    public final static String notification40kAchievementShow = "Notification_40k_Achievement_Show";
    public final static String notification50kAchievementShow = "Notification_50k_Achievement_Show";

    /**
     * This value has no underscores and equals the field name with a capital first letter, whereas
     * the two values after it use underscores.
     */
    public final static String notificationIsShowWalkCoins = "NotificationIsShowWalkCoins";
    public final static String notification2kWalkCoinsAchievementClick = "Notification_2k_WalkCoins_Achievement_Click";
    public final static String notification2kWalkCoinsAchievementShow = "Notification_2k_WalkCoins_Achievement_Show";


    public final static String meDistanceUnitClick = "Me_Distance_Unit_Click";
    /**
     * Save and cancel in the distance-unit choice share the "Distance_Unit_" prefix, while the
     * click that opens the choice uses "Me_".
     */
    public final static String distanceUnitSaveClick = "Distance_Unit_Save_Click";
    public final static String distanceUnitCancelClick = "Distance_Unit_Cancel_Click";

    public final static String achievementBadgeCancelClick = "Achievement_Badge_Cancel_Click";


    /**
     * Success and error of the remote config fetch are separate values, so an outcome is told
     * apart by which identifier is used.
     */
    public final static String fetchRemoteConfigSuccess = "Fetch_Remote_Config_Success";
    public final static String fetchRemoteConfigError = "Fetch_Remote_Config_Error";

    /**
     * Returns the one-character string "1", not an int; a caller needing a number must parse it.
     * Being a method rather than a constant field, its result is not copied into callers at
     * compile time, so changing it needs only this class recompiled.
     */
    public static String getDefaultValue() {
        return "1";
    }


    /**
     * The encourage flow values all start with "Encourage_" and end in "_PV" for views or "_Click"
     * for taps.
     */
    public final static String encourageCardPv = "Encourage_Card_PV";
    public final static String encourageCardClick = "Encourage_Card_Click";

    public final static String encourageActivityPv = "Encourage_Activity_PV";
    public final static String encouragePreviewClick = "Encourage_Preview_Click";
    public final static String encourageShareClick = "Encourage_Share_Click";

    /**
     * The detail page has its own page view and share click, separate from the share click on the
     * encourage activity above.
     */
    public final static String encourageDetailPv = "Encourage_Detail_PV";
    public final static String encourageDetailShareClick = "Encourage_Detail_Share_Click";

    public final static String encourageCompletePv = "Encourage_Complete_PV";



    /**
     * App-share values use the same target suffixes (Fb, Twitter, Ins, Other) as the daily report
     * share values, under "Share_App_".
     */
    public final static String shareAppPv = "Share_App_PV";
    public final static String shareAppCloseClick = "Share_App_Close_Click";
    public final static String shareAppFbClick = "Share_App_Fb_Click";
    public final static String shareAppTwitterClick = "Share_App_Twitter_Click";
    public final static String shareAppInsClick = "Share_App_Ins_Click";
    public final static String shareAppOtherClick = "Share_App_Other_Click";



    /**
     * Snooze has both a show and a click value; the workout and clock-in values here are click
     * values only.
     */
    public final static String notificationSnoozeShow = "Notification_Snooze_Show";
    public final static String notificatonWorkoutClick = "Notificaton_Workout_Click";
    public final static String notificationClickInClick = "Notification_Click_In_Click";
    public final static String notificationSnoozeClick = "Notification_Snooze_Click";
    public final static String notificationDailyShow = "Notification_Daily_Show";
    /**
     * The daily notification has a show value and a check value rather than a click value.
     */
    public final static String notificationDailyCheck = "Notification_Daily_Check";

    public final static String notificationStepsShow = "Notification_Steps_Show";
    /**
     * Step notification show and click share the "Notification_Steps_" prefix.
     */
    public final static String notificationStepsClick = "Notification_Steps_Click";

    public final static String notificationAchievementClick = "Notification_Achievement_Click";
    public final static String notificationAchievementShow = "Notification_Achievement_Show";

    /**
     * Click counterparts of the achievement show values above, using the same tags in the same
     * order.
     */
    public final static String notification1kAchievementClick = "Notification_1k_Achievement_Click";
    public final static String notification2kAchievementClick = "Notification_2k_Achievement_Click";
    public final static String notification5kAchievementClick = "Notification_5k_Achievement_Click";
    public final static String notificationThanksgivingAchievementClick = "Notification_Thanksgiving_Achievement_Click";
    public final static String notification10kAchievementClick = "Notification_10k_Achievement_Click";
    public final static String notification20kAchievementClick = "Notification_20k_Achievement_Click";
    public final static String notification30kAchievementClick = "Notification_30k_Achievement_Click";
    public final static String notification40kAchievementClick = "Notification_40k_Achievement_Click";
    public final static String notification50kAchievementClick = "Notification_50k_Achievement_Click";

    /**
     * Like the walk-coins value above, this value has no underscores and equals the field name
     * with a capital first letter.
     */
    public final static String notificationIsShowThanksgiving = "NotificationIsShowThanksgiving";
    public final static String removeAdsClick = "Remove_ADs_Click";
    /**
     * The remove-ads click and page view share the "Remove_ADs_" prefix with removeAdsResults and
     * removeAdsClickBuy above.
     */
    public final static String removeAdsPagePv = "Remove_ADs_Page_PV";


    /**
     * The value ends in lowercase "btn" while the other words are capitalised; the dialog
     * counterpart further down ends the same way.
     */
    public final static String clickClockInPageBtn = "Click_Clock_In_Page_btn";
    public final static String clickGoToHifit = "Click_Go_To_Hifit";
    public final static String clickMeWeeklyReport = "Click_Me_Weekly_Report";

    public final static String weeklyDialogShow = "Weekly_Dialog_Show";
    public final static String weeklyDialogClickViewFullyReport = "Weekly_Dialog_Click_View_Fully_Report";
    /**
     * Each deep link destination has its own value under "Deeplink_To_"; the two course values are
     * told apart by the "_Successed_Get_Data" suffix.
     */
    public final static String deeplinkToClockIn = "Deeplink_To_ClockIn";
    public final static String deeplinkToRanking = "Deeplink_To_Ranking";
    public final static String deeplinkToBuyVip = "Deeplink_To_BuyVip";
    public final static String deeplinkToMeShowVipDialog = "Deeplink_To_Me_Show_Vip_Dialog";
    public final static String deeplinkToMeHadVip = "Deeplink_To_Me_Had_Vip";
    public final static String deeplinkToCourseList = "Deeplink_To_Course_List";
    public final static String deeplinkToCourse = "Deeplink_To_Course";
    public final static String deeplinkToCourseSuccessedGetData = "Deeplink_To_Course_Successed_Get_Data";


    /**
     * The base value is followed by logged-in and logged-out variants made by prefixing "Login_"
     * or "UnLogin_", e.g. "UnJoinClickHistoryIcon" becomes "Login_UnJoinClickHistoryIcon" and
     * "UnLogin_UnJoinClickHistoryIcon".
     */
    public final static String unJoinClickHistoryIcon = "UnJoinClickHistoryIcon";
    public final static String loginUnJoinClickHistoryIcon = "Login_UnJoinClickHistoryIcon";
    public final static String unLoginUnJoinClickHistoryIcon = "UnLogin_UnJoinClickHistoryIcon";
    /**
     * Same three-value pattern as above, built on "UnJoinTodayClickJoin".
     */
    public final static String unJoinTodayClickJoin = "UnJoinTodayClickJoin";
    public final static String loginUnJoinTodayClickJoin = "Login_UnJoinTodayClickJoin";
    public final static String unLoginUnJoinTodayClickJoin = "UnLogin_UnJoinTodayClickJoin";

    /**
     * Same three-value pattern, built on "UnJoin3StepClickJoin".
     */
    public final static String unJoin3StepClickJoin = "UnJoin3StepClickJoin";
    public final static String loginUnJoin3StepClickJoin = "Login_UnJoin3StepClickJoin";
    public final static String unLoginUnJoin3StepClickJoin = "UnLogin_UnJoin3StepClickJoin";

    /**
     * Uses the "Statistics_" prefix, which no other value in this class shares.
     */
    public final static String statisticsUserStepCount = "Statistics_User_StepCount";

    public final static String competitionMainUiClick = "Competition_MainUI_Click";
    public final static String competitionHistoryPv = "Competition_History_PV";
    /**
     * This value has no underscores ("CompetitionDetailPV"), while the two values above it use
     * them.
     */
    public final static String competitionDetailPv = "CompetitionDetailPV";

    public final static String encourageCompleteClick = "Encourage_Complete_Click";
    public final static String encourageCompleteClose = "Encourage_Complete_Close";

    public final static String meLanguageClick = "Me_Language_Click";
    public final static String meAchievementClick = "Me_Achievement_Click";
    public final static String buyRemoveAdsClick = "Buy_Remove_Ads_Click";
    public final static String buyRemoveAdsCloseClick = "Buy_Remove_Ads_Close_Click";
    /**
     * Purchase success and failure are separate values under "Purchase_Premium_"; the purchase
     * dialog view uses "Purchase_Dialog_".
     */
    public final static String purchasePremiumSuccess = "Purchase_Premium_Success";
    public final static String purchasePremiumFailure = "Purchase_Premium_Failure";
    public final static String purchaseDialogShowPv = "Purchase_Dialog_Show_PV";
    public final static String languageOptionSaveClick = "Language_Option_Save_Click";
    /**
     * Back from the language options and the system back key each get their own value, so the two
     * exits are told apart.
     */
    public final static String languageOptionBackClick = "Language_Option_Back_Click";
    public final static String languageSystemBackClick = "Language_System_Back_Click";
    /**
     * These capitalised ranking tab values differ from the snake_case "rank_friend_tab" and
     * "rank_country_tab" defined later; each pair are distinct strings.
     */
    public final static String rankCountryTabClick = "Rank_Country_Tab_Click";
    public final static String rankFriendTabClick = "Rank_Friend_Tab_Click";
    public final static String rankCountryMeClick = "Rank_Country_Me_Click";
    public final static String mainAchievementClick = "Main_Achievement_Click";
    /**
     * "ShowExitAds" starts with a capital letter and "showEnterAds" does not, so code matching
     * them must keep each case as written.
     */
    public final static String showExitAds = "ShowExitAds";
    public final static String showEnterAds = "showEnterAds";



    /**
     * Avatar sync success and failure are a pair with no underscores in their values.
     */
    public final static String syncAvatarSuccess = "SyncAvatarSuccess";
    public final static String syncAvatarFailed = "SyncAvatarFailed";

    /**
     * Dialog and page variants of the clock-in actions differ only in "Dialog" versus "Page" after
     * "Click_Clock_In_".
     */
    public final static String clickClockInDialogIAmAwake = "Click_Clock_In_Dialog_I_Am_Awake";
    public final static String clickClockInDialogAcceptChallenge = "Click_Clock_In_Dialog_Accept_Challenge";
    public final static String clickClockInDialogClose = "Click_Clock_In_Dialog_Close";
    public final static String clickClockInPageIAmAwake = "Click_Clock_In_Page_I_Am_Awake";
    public final static String clickClockInPageAcceptChallenge = "Click_Clock_In_Page_Accept_Challenge";
    public final static String clickClockInDialogBtn = "Click_Clock_In_Dialog_btn";

    public final static String clickTaskEntryIcon = "Click_Task_Entry_Icon";

    public final static String clickBatteryOptimization = "Click_Battery_Optimization";
    /**
     * The battery values mix one capitalised value above with lowercase snake_case values here,
     * all containing "battery".
     */
    public final static String settingBatteryClick = "setting_battery_click";
    public final static String batterywindowAdjustClick = "batterywindow_adjust_click";
    public final static String batteryDialogShow = "battery_dialog_show";
    public final static String batterywindowPageShow = "batterywindow_page_show";
    public final static String batterywindowCloseClick = "batterywindow_close_click";

    public final static String trendsTabPv = "trends_tab_pv";

    /**
     * The weekly values here are lowercase snake_case, unlike the capitalised "Weekly_Dialog_"
     * values above.
     */
    public final static String weeklyDetailAction = "weekly_detail_action";

    public final static String weekReportClick = "week_report_click";
    public final static String notificationWeek = "notification_week";

    /**
     * Alarm init and alarm setup are separate values.
     */
    public final static String alarmInit = "alarm_init";

    public final static String alarmSetup = "alarm_setup";

    /**
     * Each of these values is lowercase snake_case with no shared prefix.
     */
    public final static String stepServiceCreate = "step_service_create";

    public final static String deskcardDailyReport = "deskcard_daily_report";

    public final static String stepPauseDialog = "step_pause_dialog";

    public final static String dialogDailyReport = "dialog_daily_report";

    /**
     * These three values are all uppercase; "LAUNCH_TIME_STATISTIC" and
     * "COLD_LAUNCH_TIME_STATISTIC" share the suffix, so a suffix match on it picks up both.
     */
    public final static String launchTimeStatistic = "LAUNCH_TIME_STATISTIC";

    public final static String stepLaunchStatistic = "STEP_LAUNCH_STATISTIC";

    public final static String coldLaunchTimeStatistic = "COLD_LAUNCH_TIME_STATISTIC";

    /**
     * "public static final" here means the same as "public final static" above; modifier order has
     * no effect.
     */
    public static final String stepEarnNotificationClick = "Step_Earn_Notification_Click";
    public static final String stepEarnNotificationShow = "Step_Earn_Notification_Show";
    public static final String stepEarnCashShow = "Step_Earn_Cash_Show";


    /**
     * The three desk daily report values share "Desk_Daily_Report_", as do the inner-app ad values
     * further down.
     */
    public final static String deskDailyReportCanShow = "Desk_Daily_Report_CanShow";
    public final static String deskDailyReportLauncherPv = "Desk_Daily_Report_LAUNCHER_PV";
    public final static String deskDailyReportPv = "Desk_Daily_Report_PV";

    public final static String unJoinPagePv = "UnJoinPagePv";



    /**
     * The step-going values follow the base, "Login_" and "UnLogin_" pattern, e.g.
     * "StepGoingClickHistoryIcon" becomes "Login_StepGoingClickHistoryIcon".
     */
    public final static String stepGoingClickHistoryIcon = "StepGoingClickHistoryIcon";
    public final static String stepGoingClickTomorrowJoin = "StepGoingClickTomorrowJoin";
    public final static String loginStepGoingClickHistoryIcon = "Login_StepGoingClickHistoryIcon";
    public final static String unLoginStepGoingClickHistoryIcon = "UnLogin_StepGoingClickHistoryIcon";
    public final static String loginStepGoingClickTomorrowJoin = "Login_StepGoingClickTomorrowJoin";
    public final static String unLoginTepGoingClickTomorrowJoin = "UnLogin_tepGoingClickTomorrowJoin";
    /**
     * Page view and ranking view click for the same screen; the ranking click again has "Login_"
     * and "UnLogin_" variants.
     */
    public final static String stepGoingPv = "StepGoingPv";
    public final static String stepGoingClickRankingView = "StepGoingClickRankingView";
    public final static String loginStepGoingClickRankingView = "Login_StepGoingClickRankingView";
    public final static String unLoginStepGoingClickRankingView = "UnLogin_StepGoingClickRankingView";
    /**
     * Two "tomorrow" values are told apart by "UnJoin" versus "Joined" in the middle.
     */
    public final static String stepGoingShowTomorrowUnJoinStepGame = "StepGoingShowTomorrowUnJoinStepGame";
    public final static String stepGoingShowTomorrowJoinedStepGame = "StepGoingshowTomorrowJoinedStepGame";

    /**
     * The login variants here are built on "StepGameClickHistoryIcon", not on this field's value
     * "JoinedStepGameClickHistoryIcon", so they cannot be produced by prefixing it.
     */
    public final static String joinedStepGameClickHistoryIcon = "JoinedStepGameClickHistoryIcon";
    public final static String loginStepGameClickHistoryIcon = "Login_StepGameClickHistoryIcon";
    public final static String unLoginStepGameClickHistoryIcon = "UnLogin_StepGameClickHistoryIcon";
    public final static String joinCompetitionActivityPv = "JoinCompetitionActivityPv";
    public final static String joinedStepGamePv = "JoinedStepGamePv";
    public final static String mainFragmentShowCompetitionDialogPv = "MainFragmentShowCompetitionDialogPV";
    /**
     * Join click and attend dialog share the "JoinCompetition" start with the activity page view
     * above.
     */
    public final static String joinCompetitionActivityClickJoin = "JoinCompetitionActivityClickJoin";
    public final static String joinCompetitionShowAttendDialog = "JoinCompetitionShowAttendDialog";

    public final static String competitionDetailGetBounsPv = "CompetitionDetailGetBounsPV";

    public final static String stepGameFragmentGetBounsDialogPv = "StepGameFragmentGetBounsDialogPV";
    /**
     * Dialog view and award click both start with "StepGameFragment".
     */
    public final static String stepGameFragmentClickReceiveAward = "StepGameFragmentClickReceiveAward";

    public final static String stepShowCompetitionFailedDialogPv = "StepShowCompetitionFailedDialogPV";

    public final static String competitionHistoryItemClick = "Competition_History_Item_Click";

    /**
     * This value equals its field name, in camelCase.
     */
    public final static String queryRemoveAdsStatus = "queryRemoveAdsStatus";

    /**
     * These values are lowercase snake_case; "rank_friend_tab" differs from the capitalised
     * "Rank_Friend_Tab_Click" above.
     */
    public final static String challengePageShow = "challenge_page_show";
    public final static String rankFriendTab= "rank_friend_tab";
    public final static String rankCountryTab= "rank_country_tab";

    public final static String tabDiscoverClick= "tab_discover_click";
    public final static String mainChallengeShow= "main_challenge_show";
    public final static String settingPrivacyPolicy= "setting_privacy_policy";
    public final static String purchasePageShow= "purchase_page_show";
    /**
     * Google Fit usage and exception values share the "google_fit_" prefix.
     */
    public final static String googleFitUsage= "google_fit_usage";
    public final static String googleFitException= "google_fit_exception";

    /**
     * The five status values share the "common_status_" prefix, so a prefix match on it selects
     * all of them.
     */
    public final static String commonStatusLogin = "common_status_login";
    public final static String commonStatusBattery = "common_status_battery";
    public final static String commonStatusGoogleFit= "common_status_googlefit";
    public final static String commonStatusShealthInstalled = "common_status_shealth_installed";
    public final static String commonStatusPopupFallback = "common_status_popup_fallback";

    public final static String achievementAnimationPop = "achievement_animation_pop";

    /**
     * Each of these values is lowercase snake_case and is told apart only by its full text.
     */
    public final static String enterHomepageNewUser = "enter_homepage_new_user";
    public final static String dailyReportNotification = "daily_report_notification";

    public final static String connectToGoogleFitGuide = "connect_to_google_fit_guide";

    public final static String operationBanner = "operation_banner";

    public final static String mainTips = "main_tips";
    public final static String mainOptNetCheck= "main_opt_net_check";
    public final static String guideUsagePathV3 = "guide_usage_path_v3";
    /**
     * The three drink-water values here share "drinkwater_"; the confirm popup value further down
     * uses the same prefix.
     */
    public final static String drinkwaterPopWindow= "drinkwater_pop_window";
    public final static String drinkwaterCupClick = "drinkwater_cup_click";
    public final static String drinkwaterPush = "drinkwater_push";

    public final static String achievementPageBack = "achievement_page_back";

    /**
     * The inner-app ad values share "Desk_Daily_Report_InnerApp_Ad_", covering view, should-show,
     * cache status and request.
     */
    public static final String deskDailyReportInnerAppAdPv = "Desk_Daily_Report_InnerApp_Ad_PV";

    public static final String deskDailyReportInnerAppAdShoidShow = "Desk_Daily_Report_InnerApp_Ad_Shold_Show";

    public static final String deskDailyReportInnerAppAdCacheStatus = "Desk_Daily_Report_InnerApp_Ad_Cache_Status";

    public static final String deskDailyReportInnerAppAdRequest = "Desk_Daily_Report_InnerApp_Ad_Request";
    /**
     * The close value shares only the shorter "Desk_Daily_Report_" prefix, not the ad prefix.
     */
    public static final String deskDailyReportClose = "Desk_Daily_Report_Close";


    /**
     * The get-coins values all start with "daily_report_get_coins_", covering view, click, close,
     * button show, local cache and upload.
     */
    public static final String dailyReportGetCoinsPv = "daily_report_get_coins_pv";
    public static final String dailyReportGetCoinsClick = "daily_report_get_coins_click";
    public static final String dailyReportGetCoinsCloseClick = "daily_report_get_coins_close_click";
    public static final String dailyReportGetCoinsBtnShow = "daily_report_get_coins_btn_show";
    public static final String dailyReportGetCoinsLocalCache = "daily_report_get_coins_local_cache";
    public static final String dailyReportGetCoinsUpload = "daily_report_get_coins_upload";


    /**
     * Begin, progress and end of the step game notification differ only in the last word after
     * "noti_step_game_".
     */
    public static final String notiStepGameBegin = "noti_step_game_begin";
    public static final String notiStepGameProgress = "noti_step_game_progress";
    public static final String notiStepGameEnd = "noti_step_game_end";


    /**
     * The competition values here are lowercase snake_case under "competition_", unlike the
     * capitalised "Competition_" values above.
     */
    public static final String competitionTabPv = "competition_tab_pv";
    public static final String competitionLoginPopup = "competition_login_popup";

    public static final String competitionJoinSuccessToast = "competition_join_success_toast";
    public static final String competitionCardJoinClick = "competition_card_join_click";
    public static final String competitionHistoryDetail = "competition_history_detail";
    public static final String competitionEarncoinsNotenoughPopup = "competition_earncoins_notenough_popup";
    public static final String competitionDetailClick = "competition_detail_click";
    public static final String competitionHomeStepJoinClick = "competition_home_step_join_click";
    public static final String competitionHomeCardJoinClick = "competition_home_card_join_click";
    public static final String competitionTabGameStatus = "competition_tab_game_status";
    public static final String competitionHomeBanner = "competition_home_banner";

    /**
     * These two values share no prefix with their neighbours; bmiChange is snake_case and
     * getOperatingActivities is camelCase.
     */
    public static final String bmiChange = "bmi_change";

    public static final String getOperatingActivities = "getOperatingActivities";

    public static final String taskCenterDonateClick = "task_center_donate_click";


    /**
     * Uses the same "drinkwater_" prefix as the other drink-water values above.
     */
    public final static String drinkwaterConfirmPop = "drinkwater_confirm_pop";



    /**
     * Opening the notification settings and going back are two values; the settings values that
     * follow all start with "notifications_" and end with "_state".
     */
    public final static String meNotificationsClick = "me_notifications_click";
    public final static String notificationsBackClick = "notifications_back_click";
    public final static String notificationsCurrentStepsState = "notifications_current_steps_state";
    public final static String notificationsDailyReportState = "notifications_daily_report_state";
    public final static String notificationsWeeklyReportState = "notifications_weekly_report_state";

    public final static String notificationsCheckInState = "notifications_check_in_state";
    public final static String notificationsDrinkWaterState = "notifications_drink_water_state";
    public final static String notificationsFlowerReminderState = "notifications_flower_reminder_state";
    public final static String notificationsChanllengeReminderState = "notifications_chanllenge_reminder_state";
    
    
    
    /**
     * Flower values start with "main_flower_" and coin bubble values with "coin_bubble_"; the
     * level click value is capitalised.
     */
    public static final String mainFlowerBubble = "main_flower_bubble";
    public static final String mainFlowerEnter = "main_flower_enter";
    public static final String coinBubbleTotal = "coin_bubble_total";
    public static final String coinBubbleNotification = "coin_bubble_notification";
    public static final String mainLevelClick = "Main_Level_Click";

    /**
     * These operating-activity and feeds values are camelCase and equal their field names.
     */
    public static final String clickOperatingActivityOk = "clickOperatingActivityOk";
    public static final String feedsUpload = "feedsUpload";
    public static final String clickFeedsCenterBtn = "clickFeedsCenterBtn";
    public static final String clickOperatingActivityClose = "clickOperatingActivityClose";
    public static final String clickFeedsMyVideo = "clickFeedsMyVideo";
    public static final String showFeedsPopWindow = "showFeedsPopWindow";

    /**
     * Dialog show and its button click are separate values.
     */
    public static final String showRemoveAdsDialog = "showRemoveAdsDialog";
    public static final String clickRemoveAdsDialogBtn = "clickRemoveAdsDialogBtn";


    /**
     * Reward dialog click and show, and the VIP dialog show, each equal their field name.
     */
    public static final String clickEnterFeedsRewardDialogBtn = "clickEnterFeedsRewardDialogBtn";
    public static final String showEnterFeedsRewardDialog = "showEnterFeedsRewardDialog";
    public static final String showBuyVipDialog = "showBuyVipDialog";


    /**
     * The three competition popup values end in "_popup", matching the login popup value above.
     */
    public static final String competitionPrizePopup = "competition_prize_popup";
    public static final String competitionCompletePopup = "competition_complete_popup";
    public static final String competitionPrizeLoginPopup= "competition_prize_login_popup";
    /**
     * Click counterparts of the show values near the top, covering the today and yesterday,
     * completed and uncompleted combinations.
     */
    public static final String clickTodayStepGameCompletedNotification = "clickTodayStepGameCompletedNotification";
    public static final String clickTodayStepGameUnCompletedNotification = "clickTodayStepGameUnCompletedNotification";

    public static final String clickYesterdayStepGameCompletedNotification = "clickYesterdayStepGameCompletedNotification";
    public static final String clickYesterdayStepGameUnCompletedNotification = "clickYesterdayStepGameUnCompletedNotification";

    /**
     * Each of these values equals its field name.
     */
    public static final String showOperatingActivityDialog = "showOperatingActivityDialog";
    /**
     * Resume and pause are an uppercase pair that differ only in the last word; the page view
     * between them is capitalised with underscores.
     */
    public static final String videoFeedsOnResume = "VIDEO_FEEDS_ON_RESUME";
    public static final String videoFeddsFragmentPv = "Video_Fedds_Fragment_PV";
    public static final String videoFeedsOnPause = "VIDEO_FEEDS_ON_PAUSE";
    /**
     * Show and click of operating activities are camelCase values equal to their field names.
     */
    public static final String operatingActivitiesShow = "OperatingActivitiesShow";
    public static final String operatingActivitiesClick = "OperatingActivitiesClick";


}
