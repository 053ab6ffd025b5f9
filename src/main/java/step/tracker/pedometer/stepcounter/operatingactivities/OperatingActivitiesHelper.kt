/*
 * Keeps the state of an operating activity in STSettings: join and notification-shown flags,
 * start, end and current dates, and the activity URL. Flags and dates are cached in fields that
 * start at -1 and are filled from settings on first read; setters and mark calls write both the
 * cache and settings. shouldShowActivity combines these values into one show decision. A second
 * pair of methods decides and records per-item display under ONCE or ONCE_A_DAY rules, reading
 * STSettings.getInstance() directly rather than the settings field.
 */
package step.tracker.pedometer.stepcounter.operatingactivities

import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivityItem
import step.tracker.pedometer.stepcounter.utils.AppUtils

class OperatingActivitiesHelper {

    /**
     * Call setSettings before any getter, because a cached flag or date keeps whatever value was
     * read first.
     */
    private var settings: STSettings = STSettings.getInstance()

    fun setSettings(instance: STSettings) {
        this.settings = instance
    }

    companion object {
        const val START_DATE_KEY = "OAStartDate"
        const val END_DATE_KEY = "OAEndDate"
        const val CURRENT_DATE_KEY = "OACurrentDate"
        const val NOTIFICATION_SHOWED_KEY = "OANotificationIsShowed"
        const val IS_JOINED_KEY = "oa_is_joined"
        const val ACTIVITY_URL_KEY = "oa_activity_url"
        const val THANKSGIVING_TYPE = "thanksgiving"
        const val STIMULATION_TYPE = "stimulation"

        const val DAILY_BONUS_TYPE = "dailybonus"
        const val ACHIEVEMENT_ANIMATION_KEY = "isShowedAchievementAnimation"

        const val NOT_LOADED = -1
        const val LOADED = 1
        const val NONE = 0
    }

    /**
     * -1 means not yet read; the first isJoined or isNotificationShowed call loads the stored
     * value, with a default of 0, and keeps it.
     */
    private var joinedFlag = -1
    private var notificationShownFlag = -1
    /**
     * A stored default of 0 means unset; the setter writes through to settings so the value
     * survives a new instance.
     */
    var startDate = -1
        get() {
            if (field == -1) {
                field = settings.getInt(START_DATE_KEY, 0)
            }
            return field
        }
        set(value) {
            field = value
            settings.saveInt(START_DATE_KEY, value)
        }
    var endDate = -1
        get() {
            if (field == -1) {
                field = settings.getInt(END_DATE_KEY, 0)
            }
            return field
        }
        set(value) {
            field = value
            settings.saveInt(END_DATE_KEY, value)
        }
    var currentDate = -1
        get() {
            if (field == -1) {
                field = settings.getInt(CURRENT_DATE_KEY, 0)
            }
            return field
        }
        set(value) {
            field = value
            settings.saveInt(CURRENT_DATE_KEY, value)
        }


    /**
     * All of these must hold: joined, all three dates positive, notification not yet shown, and
     * startDate <= currentDate <= endDate inclusive, compared as plain integers. For example, with
     * start 20 and end 25, current 25 returns true and current 26 returns false.
     */
    fun shouldShowActivity(): Boolean {
        if (!isJoined()) {
            return false
        }
        if (startDate > 0 && endDate > 0 && currentDate > 0) {
            if (isNotificationShowed()) {
                return false
            }
            if (currentDate > endDate || currentDate < startDate) {
                return false
            }
            return true
        }
        return false
    }

    fun isAchievementAnimationShown(): Boolean {
        return settings.getBoolean(ACHIEVEMENT_ANIMATION_KEY, false)
    }

    fun markAchievementAnimationShown() {
        settings.saveBoolean(ACHIEVEMENT_ANIMATION_KEY, true)
    }

    fun isNotificationShowed(): Boolean {
        if (notificationShownFlag == -1) {
            notificationShownFlag = settings.getInt(NOTIFICATION_SHOWED_KEY, 0)
        }
        // Only a stored 1 counts as shown; 0 or any other value reads as not shown.
        return notificationShownFlag == 1
    }

    fun isJoined(): Boolean {
        if (joinedFlag == -1) {
            joinedFlag = settings.getInt(IS_JOINED_KEY, 0)
        }
        return joinedFlag == 1
    }

    /**
     * Setting the cache as well as settings lets later isJoined calls return true without reading
     * settings again.
     */
    fun markJoined() {
        joinedFlag = 1
        settings.saveInt(IS_JOINED_KEY, 1)
    }

    fun markNotificationShowed() {
        notificationShownFlag = 1
        settings.saveInt(NOTIFICATION_SHOWED_KEY, 1)
    }

    fun getActivityUrl(): String? {
        return settings.getString(ACTIVITY_URL_KEY, null)
    }

    fun setActivityUrl(url: String?) {
        settings.saveString(ACTIVITY_URL_KEY, url)
    }

    /**
     * Null, three-digit forms such as #FFF, and named colors such as red all return false.
     */
    fun isValidColor(color:String?):Boolean{
        // Accepts #RRGGBB or #AARRGGBB, so Color.parseColor gets only forms it can read.
        if (color!=null&&color.matches(Regex("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$"))){
            return true
        }
        return false
    }
    /**
     * A null item or any dialog_show_type other than ONCE or ONCE_A_DAY returns false. Both rules
     * also require AppUtils.hasInstalledForDays(item.x_day_after_show). With ONCE_A_DAY, a stored
     * date of 5 and a lastDate of 5 returns false, and a lastDate of 6 returns true; a never-shown
     * item reads -1, so it passes.
     */
    fun shouldShowItem(item:OperatingActivityItem?,lastDate:Int):Boolean{
        if (item==null){
            return false
        }else if(item.dialog_show_type == OperatingActivityItem.ONCE){
           return !STSettings.getInstance().getBoolean(item.id,false) && (AppUtils.hasInstalledForDays(item.x_day_after_show))
        }else if(item.dialog_show_type == OperatingActivityItem.ONCE_A_DAY){
           return (STSettings.getInstance().getInt("show_date_"+item.id,-1) != lastDate) && (AppUtils.hasInstalledForDays(item.x_day_after_show))
        }
        return false
    }

    /**
     * Writes the same keys that shouldShowItem reads, so date should be the same value later
     * passed as lastDate. Other show types write nothing.
     */
    fun markItemShown(item:OperatingActivityItem?,date :Int){
        if (item==null){
            return
        }else if(item.dialog_show_type == OperatingActivityItem.ONCE){
            STSettings.getInstance().saveBoolean(item.id,true)
        }else if(item.dialog_show_type == OperatingActivityItem.ONCE_A_DAY){
            STSettings.getInstance().saveInt("show_date_"+item.id,date)
        }

    }
}
