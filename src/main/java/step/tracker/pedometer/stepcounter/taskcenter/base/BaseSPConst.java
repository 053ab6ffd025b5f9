/*
 * String key constants gathered in one class. Each value is the literal key that a stored entry
 * lives under, so editing a value leaves data written under the old key unread.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

public class BaseSPConst {

    public static final String STEP_GAME_EARN_POINT_KEY = "STEP_GAME_USER_EARN_POINT";

    //用户总分
    public static final String TASK_CENTER_POINT_KEY = "TASK_CENTER_USER_POINT";

    //当日是否签到
    public static final String TASK_CENTER_SIGN_TODAY_KEY = "TASK_CENTER_TODAY_SIGN";

    //签到推送点击的日期
    public static final String SIGN_PUSH_CLICK_DATE_KEY = "TASK_CENTER_SIGN_PUSH_CLICK_DATE";

    //当天获取到的金币
    public static final String TASK_CENTER_COINS_TODAY_KEY = "TASK_CENTER_TODAY_GET_COINS";

    public static final String ROOKIE_TASK_DONE_KEY = "TASK_CENTER_ROOKIE_TASK_DONE";

    public static final String TASK_LIST_CACHE_KEY = "TASK_CENTER_TASK_LIST_CACHE";

    public static final String CHECK_IN_CACHE_KEY = "TASK_CENTER_CHECK_IN_CACHE";

    public static final String TASK_REWARDS_CACHE_KEY = "TASK_CENTER_TASK_REWARDS_CACHE";

    public static final String TIME_REWARD_CACHE_KEY = "TASK_CENTER_TIME_REWARD_CACHE";

    //鲜花状态的缓存
    public static final String FLOWER_STATUS_CACHE_KEY = "TASK_CENTER_FLOWER_STATUS_CACHE";

    //是否已经设置了鲜花和提醒
    public static final String HAS_SET_FLOWER_AND_PUSH_KEY = "has_set_flower_and_push";

    /**
     * This value and has_set_flower_and_push are lowercase while most others are uppercase; keys
     * are case-sensitive, so the exact spelling must be kept.
     */
    public static final String FLOWER_AND_PUSH_KEY = "flower_and_push";

    //上一次完成鲜花解锁任务的时间
    public static final String LAST_FLOWER_TASK_TIME_KEY = "LAST_FLOWER_TASK_TIME";

    /**
     * These companion keys share the LAST_FLOWER_TASK_TIME prefix and differ only in their suffix,
     * so each one is a separate stored entry.
     */
    public static final String LAST_FLOWER_TASK_TIME_OVER_24_KEY = "LAST_FLOWER_TASK_TIME_OVER_24";

    public static final String LAST_FLOWER_TASK_TIME_OVER_48_KEY = "LAST_FLOWER_TASK_TIME_OVER_48";

    public static final String FLOWER_TASK_LEVEL_MVP_KEY = "FLOWER_TASK_LEVEL_MVP";

    //当前处于的层级的key
    public static final String FLOWER_TASK_LEVEL_KEY = "FLOWER_TASK_LEVEL";

    // 是否显示了规则提示框
    public static final String FLOWER_TASK_RULE_HELP_TIP_KEY = "FLOWER_TASK_RULE_HELP_TIP";

    // 是否点击了规则提示框
    public static final String FLOWER_TASK_RULE_HELP_TIP_CLICK_KEY = "FLOWER_TASK_RULE_HELP_TIP_CLICK";

    // 鲜花模拟的url
    public static final String FLOWER_TASK_MOCK_URL_KEY = "FLOWER_TASK_MOCK_URL";

    /**
     * has_show_task_center_guide and flower_server_url_enable complete the set of lowercase
     * values, along with the flower and push pair above.
     */
    public static final String HAS_SHOW_TASK_CENTER_GUIDE_KEY="has_show_task_center_guide";

    public static final String FLOWER_SERVER_URL_ENABLE_KEY="flower_server_url_enable";
}
