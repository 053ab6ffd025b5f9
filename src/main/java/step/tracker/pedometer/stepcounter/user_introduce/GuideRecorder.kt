/*
 * Records each onboarding-guide event by building a small string-keyed map and passing it to
 * HiUsageRecorder.record under one fixed usage path. Every method sets an "action" entry naming
 * the event, and some add one or two detail entries: a page, a login type, gender and age group,
 * or a Boolean flag. The object holds no mutable state, so each call is independent and calls can
 * come in any order.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import com.daltedex.business.func.dmp.DmpData
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

object GuideRecorder {
    /**
     * Every event shares this one path, so entries are told apart only by the "action" value and
     * the detail keys below.
     */
    private const val usagePathName = "guide_usage_path_v3"

    private const val actionKey = "action"
    private const val pageKey = "page"
    private const val genderKey = "gender"
    private const val ageGroupKey = "age_group"
    private const val loginTypeKey = "login_type"
    private const val isShowKey = "is_show"
    private const val enableKey = "enable"

    /**
     * For example, recordNext(PageName.GOOGLE_FIT) sends {action=next, page=google_fit}, because
     * the enum name is lower-cased.
     */
    fun recordNext(page : PageName) {

        val params = hashMapOf<String, String>()
        params[actionKey] = "next"
        params[pageKey] = page.name.toLowerCase()

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordWaterNoti(enable: Boolean) {
        // The map is typed Any so the Boolean is stored as a Boolean value and is not turned into
        // a string.
        val params = hashMapOf<String, Any>()
        params[actionKey] = "water_noti"
        params[enableKey] = enable

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordGoogleFitClick() {
        val params = hashMapOf<String, String>()
        params[actionKey] = "click_google_fit"

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordFbLoginClick() {
        val params = hashMapOf<String, String>()
        params[actionKey] = "click_fb_login"

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordGoogleLoginClick (){
        val params = hashMapOf<String, String>()
        params[actionKey] = "click_google_login"

        HiUsageRecorder.record(usagePathName, params)
    }

    /**
     * The caller's type string goes in unchanged, under the same login_type key that
     * recordLoginFailed uses.
     */
    fun recordLoginSucceed(type: String) {
        val params = hashMapOf<String, String>()
        params[actionKey] = "login_succeed"
        params[loginTypeKey] = type

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordLoginFailed(type: String) {
        val params = hashMapOf<String, String>()
        params[actionKey] = "login_failed"
        params[loginTypeKey] = type

        HiUsageRecorder.record(usagePathName, params)
    }

    /**
     * Skip, later, app_back, sys_back and page_show all build the same two entries as recordNext
     * and differ only in the action value.
     */
    fun recordSkip(page: PageName) {
        val params = hashMapOf<String, String>()
        params[actionKey] = "skip"
        params[pageKey] = page.name.toLowerCase()

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordLater(page: PageName) {
        val params = hashMapOf<String, String>()
        params[actionKey] = "later"
        params[pageKey] = page.name.toLowerCase()

        HiUsageRecorder.record(usagePathName, params)
    }

    //按 app 中的返回键
    fun recordAppBack(page: PageName) {
        val params = hashMapOf<String, String>()
        params[actionKey] = "app_back"
        params[pageKey] = page.name.toLowerCase()

        HiUsageRecorder.record(usagePathName, params)
    }

    //按系统返回键
    fun recordSysBack(page: PageName) {
        val params = hashMapOf<String, String>()
        params[actionKey] = "sys_back"
        params[pageKey] = page.name.toLowerCase()

        HiUsageRecorder.record(usagePathName, params)
    }

    fun recordPageShow(page: PageName){
        val params = hashMapOf<String, String>()
        params[actionKey] = "page_show"
        params[pageKey] = page.name.toLowerCase()

        HiUsageRecorder.record(usagePathName, params)
    }

    /**
     * Gender and age group keep their enum names in upper case, while page values are lower-cased.
     */
    fun recordGenderAge(gender: DmpData.Gender, ageGroup: DmpData.AgeGroup){
        val params = hashMapOf<String, String>()
        params[actionKey] = "gender_age"
        params[genderKey] = gender.name
        params[ageGroupKey] = ageGroup.name
        HiUsageRecorder.record(usagePathName, params)
    }

    /**
     * Like recordWaterNoti, this uses an Any map so is_show keeps its Boolean value.
     */
    fun recordFbShow(isShow: Boolean){
        val params = hashMapOf<String, Any>()
        params[actionKey] = "fb_show"

        params[isShowKey] = isShow
        HiUsageRecorder.record(usagePathName, params)
    }



    /**
     * Each constant becomes the lower-cased page value, so LOGIN_PAGE is sent as login_page.
     */
    enum class PageName{
        AGE_GENDER,
        GOAL,
        GOOGLE_FIT,
        WATER,
        LOGIN_PAGE
    }
}
