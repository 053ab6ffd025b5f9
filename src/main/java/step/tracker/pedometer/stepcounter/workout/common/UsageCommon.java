/*
 * Names for the analytics events sent by the workout screens, grouped by screen: course pages,
 * playback controls, exercise and pause pages, the exit window, the completion page, the home
 * banner, recommendations, course list groups and premium ads. The four getter methods return
 * fixed literals, the same on every call, just like the constants. The strings are sent exactly as
 * written, so changing their case or spelling changes the event name.
 */
package step.tracker.pedometer.stepcounter.workout.common;

public class UsageCommon {

    /**
     * Page view events split by course variant: 1, 7 and 28.
     */
    public static final String COURSE_1_PAGE_PV = "course_1_page_pv";
    public static final String COURSE_7_PAGE_PV = "course_7_page_pv";
    public static final String COURSE_28_PAGE_PV = "course_28_page_pv";

    public static final String COURSE_1_START_CLICK = "course_1_start_click";
    public static final String COURSE_7_START_CLICK = "course_7_start_click";
    public static final String COURSE_28_START_CLICK = "course_28_start_click";

    /**
     * HiUsageHelper.recordCourseClick sends one of these three after course_click, chosen by the
     * course's CourseType.
     */
    public static final String COURSE_1_CLICK = "course_1_click";
    public static final String COURSE_7_CLICK = "course_7_click";
    public static final String COURSE_28_CLICK = "course_28_click";
    /**
     * Sent by HiUsageHelper.recordCourseStart, with course id, type, gender and the start index as
     * parameters.
     */
    public static final String COURSE_START_CLICK = "course_start_click";

    /**
     * This group and the dialog and play groups below use capitalized words, unlike the lowercase
     * names elsewhere.
     */
    public static final String ACTION_BACK_CLICK = "Action_Back_Click";
    public static final String PLAY_ACTIVITY_PV = "Play_Activity_PV";
    /**
     * Success and failure names come in pairs, so both outcomes of a download can be counted.
     */
    public static final String WORKOUT_DOWNLOAD_SUCCESS = "workout_download_success";
    public static final String WORKOUT_DOWNLOAD_FAILED = "workout_download_failed";
    public static final String WORKOUT_START_CLICK_FOR_DOWNLOAD = "workout_start_click_for_download";
    public static final String WORKOUT_ACTION_VIDEO_DOWNLOAD_SUCCESS = "workout_action_video_download_success";
    public static final String WORKOUT_ACTION_VIDEO_DOWNLOAD_FAILED = "workout_action_video_download_failed";

    public static final String PROGRAM_BACK_CLICK = "Program_Back_Click";

    /**
     * Events for the workout quit dialog: its display, each button, and the checkbox.
     */
    public static final String DIALOG_WORKOUT_QUIT_CLICK = "Dialog_Workout_Quit_Click";
    public static final String DIALOG_WORKOUT_RESUME_CLICK = "Dialog_Workout_Resume_Click";
    public static final String DIALOG_WORKOUT_SHOW = "Dialog_Workout_Show";
    public static final String DIALOG_WORKOUT_BACK_CLICK = "Dialog_Workout_Back_Click";
    public static final String DIALOG_WORKOUT_CHECKBOX_CLICK = "Dialog_Workout_CheckBox_Click";

    /**
     * Playback control events for pause, resume, and moving to the previous or next action.
     */
    public static final String PLAY_PAUSE_CLICK = "Play_Pause_Click";
    public static final String PLAY_GO_ON_CLICK = "Play_Go_on_Click";
    public static final String PLAY_PREVIOUS_CLICK = "Play_Previous_Click";
    public static final String PLAY_NEXT_CLICK = "Play_Next_Click";
    public static final String ACTIONDETAIL_START_CLICK = "actiondetail_start_click";
    public static final String ACTIONDETAIL_NEXT_CLICK = "actiondetail_next_click";
    public static final String ACTIONDETAIL_LAST_CLICK = "actiondetail_last_click";

    /**
     * Course config fetch outcomes, plus a separate event for the first load.
     */
    public static final String COURSE_CONFIG_PULL_SUCCESS = "course_config_pull_success";
    public static final String COURSE_CONFIG_PULL_FAILED = "course_config_pull_failed";
    public static final String CONFIG_FIRST_LOAD = "config_first_load";

    /**
     * The general exercise page view, then one view per course variant.
     */
    public static final String EXERCISE_PAGE_PV = "exercise_page_pv";
    public static final String EXERCISE_1_PAGE_PV = "exercise_1_page_pv";
    public static final String EXERCISE_7_PAGE_PV = "exercise_7_page_pv";
    public static final String EXERCISE_28_PAGE_PV = "exercise_28_page_pv";
    public static final String EXERCISE_MUSIC_CLICK = "exercise_music_click";
    public static final String EXERCISE_VOICE_CLICK = "exercise_voice_click";
    public static final String EXERCISE_ACTIONDETAIL_CLICK = "exercise_actiondetail_click";

    /**
     * Events from the pause page.
     */
    public static final String EXERCISEPAUSE_PAGE_PV = "exercisepause_page_pv";
    public static final String EXERCISEPAUSE_STOP_CLICK = "exercisepause_stop_click";

    /**
     * Events from the exit window.
     */
    public static final String EXITWINDOW_SHOW = "exitwindow_show";
    public static final String EXITWINDOW_QUIT_CLICK = "exitwindow_quit_click";
    public static final String EXITWINDOW_CLOSE_CLICK = "exitwindow_close_click";

    /**
     * Events from the completion page and the course list and detail screens.
     */
    public static final String COURSE_COMPLETED_PAGE_PV = "course_completed_page_pv";
    public static final String COURSE_COMPLETED_CLICK_CHECKBOX = "course_completed_click_checkbox";
    public static final String COURSE_LIST_BANNER_CLICK = "course_list_banner_click";
    public static final String COURSE_DETAIL_BACK_CLICK = "course_detail_back_click";

    /**
     * Events from the home page course banner and its link to the course list.
     */
    public static final String HOME_PAGE_CLICK_COURSE_BANNER = "home_page_click_course_banner";
    public static final String HOME_PAGE_SHOW_COURSE_BANNER_PV = "home_page_show_course_banner_pv";
    public static final String HOME_PAGE_CLICK_GO_TO_COURSE_LIST = "home_page_click_go_to_course_list";

    /**
     * Events from the recommended course page.
     */
    public static final String RECOMMEND_COURSE_PAGE_PV = "recommend_course_page_pv";
    public static final String RECOMMEND_COURSE_CLICK_START_WORK = "recommend_course_click_start_work";
    public static final String RECOMMEND_COURSE_CLICK_MORE_COURSE = "recommend_course_click_more_course";

    /**
     * Course list page views, one per experiment group plus one with no group.
     */
    public static final String WORKOUT_COURSE_LIST_PV_A_GROUP = "workout_course_list_pv_a_group";
    public static final String WORKOUT_COURSE_LIST_PV_B_GROUP = "workout_course_list_pv_b_group";
    public static final String WORKOUT_COURSE_LIST_PV = "workout_course_list_pv";

    public static final String ACTIONDETAIL_PAGE_PV = "actiondetail_page_pv";

    public static final String PREMIUM_STATE_SHOW_AD = "premium_state_show_ad";

    public static final String COURSE_PAGE_PV = "course_page_pv";

    public static final String COURSE_ACTION_CLICK = "course_action_click";

    /**
     * Sent by HiCourseUsageSource through recordCourseClick, with course id, type, gender and
     * source as parameters.
     */
    public static final String COURSE_CLICK = "course_click";

    /**
     * These four names come from methods rather than constants, though each returns a fixed
     * literal.
     */
    public static String getUnpaidFirstActionClickEvent(){
        return "Unpaid_First_Action_Click";
    }

    public static String getPaidProgramGoPlayEvent(){
        return "Paid_Program_Go_Play";
    }

    public static String getPurchaseGoClickEvent(){
        return "Purchase_Go_Click";
    }

    public static String getActionItemClickEvent(){
        return "Action_Item_Click";
    }
}
