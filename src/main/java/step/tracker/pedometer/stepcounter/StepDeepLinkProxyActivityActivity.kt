/*
 * Routes an incoming deep link by its "type" extra. onCreate first sends the user to
 * WelcomeActivity when the GDPR guide must be shown. Otherwise it opens the matching screen
 * through STNavigator, SMNavigator or VeeuIntentMaker, records a usage event for some targets and
 * finishes. The "course" type instead stays open, creates a WorkoutPresenter with this activity as
 * its View and asks it to refresh courses. When showCourses later receives a course list, it looks
 * up courseId, opens that course if found and then finishes. The other View callbacks do nothing.
 */
package step.tracker.pedometer.stepcounter

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent

import com.daltedex.business.bbase
import com.daltedex.veeu.base.VeeuConstant
import com.daltedex.veeu.base.VeeuIntentMaker

import org.greenrobot.eventbus.EventBus

import step.tracker.pedometer.stepcounter.activity.WelcomeActivity
import step.tracker.pedometer.stepcounter.common.config.DeepLinkConstant
import step.tracker.pedometer.stepcounter.common.config.UsageConstant
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutContract
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutPresenter
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator

class StepDeepLinkProxyActivityActivity : AppCompatActivity(), WorkoutContract.View {

    private var presenter: WorkoutContract.Presenter? = null
    /**
     * Set from the course_id extra in the course branch and read again in showCourses to pick the
     * matching course.
     */
    var courseId: String? = null

    override fun showContent() {

    }

    override fun showError() {

    }

    override fun showLoading() {

    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }

    /**
     * Back is reported as unhandled and super is skipped, so the default Back handling does not
     * run; other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            val type = intent.getStringExtra("type")
            // The guide check runs before the type is inspected, so any link, typed or not, goes
            // to WelcomeActivity while the guide is due.
            if (bbase.gdpr().shouldShowGuide()) {
                // Copying the intent carries all its extras, including type, on to
                // WelcomeActivity, with step_source_page added as 1.
                val welcomeIntent = Intent(intent)
                welcomeIntent.putExtra("step_source_page", 1)
                welcomeIntent.setClass(this, WelcomeActivity::class.java)
                startActivity(welcomeIntent)
                finish()
                return
            }
            if (type == null) return
            when (type) {
                "me" -> {
                    // Only the show_purchase_vip_dialog action records Deeplink_To_BuyVip and sets
                    // the purchase-dialog flag; every "me" link still switches to the Me tab.
                    val action_type = intent.getStringExtra("action")

                    if ("show_purchase_vip_dialog" == action_type) {
                        bbase.getUsage().recordEventValue("Deeplink_To_BuyVip", UsageConstant.getDefaultValue())
                        DeepLinkConstant.setPurchaseDialogShown(true)
                    }

                    // The me, ranking and feeds_list branches each post their MessageEvent on the
                    // default EventBus and then start the matching tab.
                    EventBus.getDefault().post(MessageEvent.SWITCH_ME)
                    STNavigator.startMeTab(this)
                    finish()
                }

                "trends" -> {
                    // The trends, achievement and main types, and any unknown type, all open the
                    // main screen without auto start.
                    STNavigator.startMainWithoutAutoStart(this)
                    finish()
                }

                "clock_in" -> {
                    bbase.getUsage().recordEventValue("Deeplink_To_ClockIn", UsageConstant.getDefaultValue())
                    STNavigator.startClockInDetail(this)
                    finish()
                }

                "achievement" -> {
                    STNavigator.startMainWithoutAutoStart(this)
                    finish()
                }

                "main" -> {
                    STNavigator.startMainWithoutAutoStart(this)
                    finish()
                }

                "course" -> {
                    // This branch does not call finish(); closing is left to showCourses.
                    courseId = intent.getStringExtra("course_id")
                    if (presenter == null) {
                        presenter = WorkoutPresenter(lifecycle, this)
                    }

                    // A local copy is needed because courseId is a mutable var and cannot be
                    // smart-cast to non-null.
                    val copyCourseId = courseId
                    if (copyCourseId != null) {
                        presenter?.refreshCourses(true)
                        val map = HashMap<String, String>().apply {
                            put("courseId", copyCourseId)
                        }
                        bbase.getUsage().recordEventWithParams("Deeplink_To_Course", map)
                    }
                }

                "course_list" -> {
                    bbase.getUsage().recordEventValue("Deeplink_To_Course_List", UsageConstant.getDefaultValue())
                    SMNavigator.getInstance().openCourseList(this)
                    finish()
                }

                "ranking" -> {
                    EventBus.getDefault().post(MessageEvent.SWITCH_RANKING)
                    STNavigator.startRankingTab(this)
                    bbase.getUsage().recordEventValue("Deeplink_To_Ranking", UsageConstant.getDefaultValue())
                    finish()
                }

                "feeds_list" -> {
                    EventBus.getDefault().post(MessageEvent.SWITCH_DISCOVER)
                    STNavigator.startFeedsTab(this)
                    finish()
                }

                "feeds" -> {

                    val videoId = intent.getStringExtra("video_id")
                    // An empty or missing video_id skips the detail screen, but the activity still
                    // finishes.
                    if (!TextUtils.isEmpty(videoId))
                        VeeuIntentMaker.goFeedsDetailFromNoti(this@StepDeepLinkProxyActivityActivity, videoId,
                                VeeuConstant.FeedsType.CHANNEL_PUSH)
                    finish()
                }

                else -> {
                    STNavigator.startMainWithoutAutoStart(this)
                    finish()
                }
            }
        }

    }

    override fun showCourses(courseList: MutableList<CourseWithExerciseData>?) {
        // Example: courseId "42" with a list holding ids "7" and "42" picks the second entry; a
        // null or empty list, or no match, leaves course null.
        var course: CourseWithExerciseData? = null
        if (null != courseId) {
            courseList?.let {
                if (it.size > 0) {
                    course = it.firstOrNull { data -> courseId.equals(data.courseId) }
                }
            }
        }
        // The success event and the course launch happen only on a match, but finish() runs in
        // every case.
        if (course != null) {
            courseId?.let {
                val map = HashMap<String, String>().apply {
                    put("courseId", it)
                }
                bbase.getUsage().recordEventWithParams("Deeplink_To_Course_Successed_Get_Data", map)
            }
            course?.let { SMNavigator.getInstance().openCourse(this, it.courseId, it.type) }
            SMNavigator.getInstance().overrideOpenTransition(this)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
