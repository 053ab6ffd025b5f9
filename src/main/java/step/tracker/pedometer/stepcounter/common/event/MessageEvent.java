/*
 * Fixed set of app-wide signals with no payload; each constant is posted as the event itself, for
 * example via EventBus.getDefault().post, and subscribers branch on which constant they receive.
 */
package step.tracker.pedometer.stepcounter.common.event;

public enum MessageEvent {
    LOGIN_STATE_CHANGED,
    USER_PROFILE_CHANGED,
    DIS_UNIT_CHANGE,
    CALCULATE_ACHIEVEMENT_FINISH,//计算成就回调
    ENCOURAGE_STATE_CHANGE,
    DATA_SYNCHRONIZED_FINISH,
    MAIN_UI_BOTTOM_ITEMS_VISIBLE_CHANGE,
    SET_GOAL_FINISH,
    SCROLL_TO_ACHI_TAB,
    SWITCH_ME,
    /**
     * TaskCompletedServiceImpl.launchTaskCenter posts this on the default EventBus just before it
     * opens the ranking tab.
     */
    SWITCH_RANKING,
    SWITCH_DISCOVER,
    /**
     * workout训练计划
     */
    SWITCH_WORKOUT,
    SWITCH_MAIN,
    STATURE_RECORD_CHANGE,
    REFRESH_STEP_GAME_PAGE,
    DOWNLOAD_AND_SAVE_IMAGE_SUCCESS,
    DOWNLOAD_AND_SAVE_IMAGE_FAILED,
    SWITCH_TRENDS,
    JOIN_REGULAR_ROOKIE_STEP_GAME,
    JUMP_TO_CHALLENGE_PAGE,
    SHOW_MAIN_WHITE_SYATUS_BAR,
    NET_WORK_STATUS_CHANGE,
    WEEKLY_CARD_SHOW
}
