/*
 * Tip action kinds, forwarded with a tip type to the model's handleTipsAction.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean

enum class MainTipsActionType {
    TIPS_TYPE_ACTION_SHOW,  //展示
    TIPS_TYPE_ACTION_OPERATE,  //点击
    TIPS_TYPE_ACTION_CLOSE    //关闭
}
