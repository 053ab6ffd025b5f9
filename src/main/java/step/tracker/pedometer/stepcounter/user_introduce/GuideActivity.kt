/*
 * Runs new-user onboarding as a series of fragments in one container: gender and age, goal steps,
 * an optional Google Fit page, an optional water page, and then a separate login activity. Each
 * fragment reports back through a listener interface this activity implements, and the activity
 * either replaces it with the next page on the back stack or pops it. Both optional-page flags are
 * fixed lazily once per instance, and every page index and total derives from them. A skip or a
 * successful login opens the main screen, saves a shown flag and finishes.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.daltedex.business.base.BBaseActivity

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.google_fit.GFRecorder
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitMgr
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.utils.ToastUtils

class GuideActivity : BBaseActivity(),
        GenderAgeSetFragment.OnGenderAgeSetLis,
        GuideGoalStepsFragment.OnGoalSetLis,
        GuideGoogleFitFragment.GoogleFitPageCall,
        GuideWaterFragment.DrinkWaterPageCall {

    companion object {
        private const val REQUEST_CODE_LOGIN = 1
        private const val REQUEST_CODE_GOOGLE_FIT = 4097

        /**
         * The step record is optional; when given, it travels as a serializable extra and is
         * passed on to the main screen when onboarding ends.
         */
        fun start(context: Context, record: StepsRecordBean?) {
            Intent(context, GuideActivity::class.java)
                    .apply {
                        if (record != null) {
                            putExtra("bean_steps_record", record)
                        }
                    }.let{
                        context.startActivity(it)
                    }
        }
    }

    private val mHasGoogleFitPage by lazy {
        GoogleFitMgr.isPlayServicesAvailable(this)
    }
    private val mHasWaterPage by lazy {
        AbTest.isVariantTwo()
    }
    // Page positions shift depending on which optional pages are shown
    private val mWaterPageIndex by lazy {
        if (mHasGoogleFitPage) 4 else 3
    }
    private val mLoginPageIndex by lazy {
        // With both optional pages the order is 1 gender, 2 goal, 3 Fit, 4 water, 5 login; with
        // neither it is 1, 2, then login at 3; with exactly one optional page, that page is 3 and
        // login is 4.
        if (mHasGoogleFitPage && mHasWaterPage) 5
        else if (!mHasGoogleFitPage && !mHasWaterPage) 3 else 4
    }
    private val mAllPageNum by lazy {
        // Login is always the final page, so its index also serves as the page count.
        mLoginPageIndex
    }
    /**
     * Shared by the Fit request and onActivityResult; only success moves on, so a denied or
     * cancelled authorization leaves the user on the Fit page.
     */
    private val mOnGFAuthCallback by lazy {
        object : GoogleFitMgr.Callback {
            override fun onResult(success: Boolean) {
                if(success){
                    ToastUtils.showToast(R.string.set_successfully)
                    STNavigator.syncGoogleFit(this@GuideActivity)
                    showWaterPage()
                }
            }
        }
    }

    private var stepsRecord: StepsRecordBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_introduce)
        stepsRecord = intent?.getSerializableExtra("bean_steps_record") as? StepsRecordBean
        addFirstFragment()
    }

    private fun addFirstFragment() {
        // After recreation the fragment manager already holds the restored fragment, so the first
        // page is added only when the container is empty. It is not on the back stack, so pressing
        // back there leaves the activity.
        supportFragmentManager.findFragmentById(R.id.container)?:
        GenderAgeSetFragment.newInstance(createPageIndicator(1))
                .also {
                    supportFragmentManager.beginTransaction()
                            .add(R.id.container, it)
                            .commit()
                }
    }

    override fun onGenderAgeNext() {
        GuideGoalStepsFragment.newInstance(createPageIndicator(2))
                .also {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.container, it)
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                }
    }

    override fun onGoalSet() {
        if(mHasGoogleFitPage){
            GuideGoogleFitFragment.newInstance(createPageIndicator(3))
                    .also {
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.container, it)
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                    }
        }else{
            // Without Play Services the Fit page is skipped as if the user chose later, and the
            // flow goes to the water page or login.
            onLater()
        }
    }

    override fun onGoogleFitBack() {
        popFragment()
    }

    override fun onSkip() {
        finishOnboarding()
    }

    private fun finishOnboarding() {
        STNavigator.startMainFromGuidePage(this@GuideActivity, true, stepsRecord)
        STSettings.getInstance().saveBoolean("new_user_page_has_shown", true)
        finish()
    }

    private fun createPageIndicator(current: Int): CharSequence{
        return SpannableString(getString(R.string.page_indicator, current, mAllPageNum))
                .also {
                    it.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.new_foreground_color)),
                            0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
    }

    override fun onNext() {
        login()
    }

    private fun login() {
        // Login is an activity started for a result, so onActivityResult can finish onboarding;
        // overridePendingTransition(0, 0) removes the window animation.
        GuideLoginActivity.start(this, REQUEST_CODE_LOGIN, createPageIndicator(mLoginPageIndex))
        overridePendingTransition(0, 0)
    }

    override fun onLater() {
        showWaterPage()
    }

    private fun showWaterPage(){
        if(mHasWaterPage){
            GuideWaterFragment.newInstance(createPageIndicator(mWaterPageIndex))
                    .also {
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.container, it)
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                    }
        }else{
            login()
        }
    }

    override fun onBack() {
        popFragment()
    }

    private fun popFragment() {
        supportFragmentManager.popBackStack()
    }

    override fun onGoalStepsBack() {
        popFragment()
    }

    override fun onConnect() {
        requestGoogleFit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // A cancelled or failed login leaves the user on the current guide page.
            REQUEST_CODE_LOGIN -> if(resultCode == Activity.RESULT_OK) {
                finishOnboarding()
            }
            REQUEST_CODE_GOOGLE_FIT -> {
                // The callback and the analytics record get the same success flag, and the fixed
                // "deny_or_cancel" string is passed in both cases.
                mOnGFAuthCallback.onResult(resultCode == RESULT_OK)
                GFRecorder.recordAuth(resultCode == RESULT_OK, "deny_or_cancel", GFRecorder.RequestGoogleFitFrom.LOGIN_PAGE)
            }
        }
    }

    private fun requestGoogleFit() {
        GoogleFitMgr.requestGoogleFit(this, REQUEST_CODE_GOOGLE_FIT, mOnGFAuthCallback, GFRecorder.RequestGoogleFitFrom.LOGIN_PAGE)
    }

    override fun onBackPressed() {
        supportFragmentManager.fragments.lastOrNull()?.also {
            // The top fragment is mapped to a page name for the system-back record; any fragment
            // not matched is reported as WATER.
            val pageName = when(it){
                is GenderAgeSetFragment -> GuideRecorder.PageName.AGE_GENDER
                is GuideGoalStepsFragment -> GuideRecorder.PageName.GOAL
                is GuideGoogleFitFragment -> GuideRecorder.PageName.GOOGLE_FIT
                else -> GuideRecorder.PageName.WATER
            }
            GuideRecorder.recordSysBack(pageName)
        }
        // The superclass then pops the back stack, or closes the activity from the first page.
        super.onBackPressed()
    }

}
