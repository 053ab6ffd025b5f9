/*
 * Wires the Home layout to MainOptPresenter and to StepService. onViewCreated attaches the
 * presenter, hooks up the tips, task banner and flower clicks, sets the achievement listener that
 * offers the rate dialog, and binds the service. The connection then pushes live step data into
 * showSteps, which updates the ring and texts and hands the old and new totals to the presenter.
 * The presenter answers through the IMainOptView methods, which look their views up on each call
 * and do nothing once the view is gone. onDestroyView undoes this: service callback, binding,
 * widget listeners and timers, then the presenter.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.daltedex.business.utils.SharePreUtils
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean
import step.tracker.pedometer.stepcounter.fragment.BaseFragment
import step.tracker.pedometer.stepcounter.reform.main.achieve.AchieveAnimationHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.HomeFlowerStatus
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsActionType
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsType
import step.tracker.pedometer.stepcounter.reform.main.home.presenter.MainOptPresenter
import step.tracker.pedometer.stepcounter.reform.main.home.view.widget.MainDrinkWaterView
import step.tracker.pedometer.stepcounter.reform.main.home.view.widget.MainFlowerView
import step.tracker.pedometer.stepcounter.reform.main.home.view.widget.MainOptAchieveBannerView
import step.tracker.pedometer.stepcounter.reform.main.home.view.widget.MainOptTaskBannerView
import step.tracker.pedometer.stepcounter.reform.main.home.view.widget.MainOptTipsView
import step.tracker.pedometer.stepcounter.reform.me.NotificationsActivity
import step.tracker.pedometer.stepcounter.reform.rate.RateHelper
import step.tracker.pedometer.stepcounter.service.step.StepService
import step.tracker.pedometer.stepcounter.stature.RecordStatureActivity
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.dialog.SetGoalDialog
import step.tracker.pedometer.stepcounter.widget.view.StepCircleOptProgress

/**
 * The Home tab that MainActivity picks outside the local region: today's steps in a ring with
 * distance, calories and active time from the step service, the nearest next achievement, the
 * check-in progress of the task center, the tips card, drinking water and the flower. A new
 * achievement is played as an animation, after which the rate dialog may be offered.
 */
class MainOptFragment : BaseFragment(), IMainOptView {

    /**
     * Non-null only between onViewCreated and onDestroyView; every use goes through ?. or an early
     * return.
     */
    private var presenter: MainOptPresenter? = null
    private var stepService: StepService? = null
    /**
     * Records whether bindService succeeded, so unbindService is called only for a real binding;
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private var serviceBound = false
    /**
     * Holds the last step total shown, so showSteps can report the previous value with the new one
     * and onResume can check achievements against it.
     */
    private var stepCount = 0

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Casts the binder to StepService.StepBinder, which works because the service is bound
            // within the app's own process.
            val service = (binder as StepService.StepBinder).service
            stepService = service
            // Fills the screen at once from the service's current values instead of waiting for
            // the first callback.
            showSteps(service.currentStep, service.calories, service.distance, service.activeTimeText, service.planSteps)
            // The sixth callback argument is not used here.
            service.setUiCallBack { steps, calories, distanceKm, activeTime, targetSteps, _ ->
                showSteps(steps, calories, distanceKm, activeTime, targetSteps)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // This runs only when the connection is lost; the binding itself stays in place, so
            // serviceBound is left true for unbindService.
            stepService = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment_main_opt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before anything can reach it, because the listeners below and
        // the service callback all call into it.
        presenter = MainOptPresenter().also { it.attach(this, context) }
        // Runs after each achievement animation is dismissed; the view check keeps the rate dialog
        // from appearing after the screen is torn down.
        presenter?.getAchieveAnim()?.setAnimationListener(AchieveAnimationHelper.AchieveAnimationListener {
            if (isViewCreated()) RateHelper.showRateDialog(context)
        })
        view.findViewById<MainOptTipsView>(R.id.home_main_tips).setTipsListener(object : MainOptTipsView.MainTipsListener {
            override fun onTipsAction(actionType: MainTipsActionType, mainTipsType: MainTipsType?) {
                presenter?.onTipsAction(actionType, mainTipsType)
                // The presenter hears about every tip action, and only the operate action also
                // opens the tip's screen.
                if (actionType == MainTipsActionType.TIPS_TYPE_ACTION_OPERATE) openTip(mainTipsType)
            }
        })
        view.findViewById<MainOptTaskBannerView>(R.id.home_main_task_banner).setOnClickListener {
            // The string names where the task center was opened from; the flower passes its own
            // label.
            STNavigator.startTaskCenter("home")
        }
        val flower = view.findViewById<MainFlowerView>(R.id.home_main_flower)
        // Outside the task-center variant the flower is GONE and takes no space, but its listener
        // below is still set.
        flower.visibility = if (TaskCenterABHelper.isVariantEnabled()) View.VISIBLE else View.GONE
        flower.setFlowerViewListener(object : MainFlowerView.FlowerViewListener {
            override fun onClick(state: MainFlowerView.State?) {
                STNavigator.startTaskCenter("mainflower")
            }
        })
        // BIND_AUTO_CREATE creates the service if it is not already running; binding and unbinding
        // both go through the same activity.
        serviceBound = activity.bindService(Intent(activity, StepService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()
        // Nothing is refreshed before onViewCreated or after onDestroyView, because presenter is
        // null then.
        val presenter = presenter ?: return
        presenter.onResume()
        presenter.refresh()
        presenter.checkTaskCenter()
        // Uses the last total shown, which stays 0 until the service first reports.
        presenter.showAchievements(stepCount)
        // Paired with prepareRefresh in onPause.
        view?.findViewById<MainDrinkWaterView>(R.id.home_main_drink_water)?.refreshIfPending()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
        view?.findViewById<MainDrinkWaterView>(R.id.home_main_drink_water)?.prepareRefresh()
    }

    override fun onDestroyView() {
        // The UI callback is removed first, so the service stops calling showSteps for a view that
        // is going away.
        stepService?.setUiCallBack(null)
        if (serviceBound) {
            activity.unbindService(serviceConnection)
            serviceBound = false
        }
        view?.findViewById<MainOptTipsView>(R.id.home_main_tips)?.clearTipsListener()
        view?.findViewById<MainFlowerView>(R.id.home_main_flower)?.cancelTimer()
        view?.findViewById<MainDrinkWaterView>(R.id.home_main_drink_water)?.release()
        // onDestroy runs before detach(true), then the field is cleared so late callbacks find no
        // presenter.
        presenter?.onDestroy()
        presenter?.detach(true)
        presenter = null
        // Called last, so view is still available to the findViewById cleanup above.
        super.onDestroyView()
    }

    /** Back plays a pending achievement animation first; true when it did. */
    fun handleBackPressed(): Boolean {
        val presenter = presenter ?: return false
        // Returning true tells the caller that Back was handled here, and the animation is paused
        // rather than finished.
        if (presenter.isAchieveAnimRunning()) {
            presenter.pauseAchieveAnim()
            return true
        }
        return false
    }

    private fun showSteps(steps: Int, calories: Float, distanceKm: Float, activeTime: String?, targetSteps: Int) {
        // Service callbacks may arrive with no view; they are dropped, and stepCount then stays
        // unchanged.
        val root = view ?: return
        // The previous total is kept before it is overwritten, so the presenter gets both ends of
        // the change, for example 1200 and 1250.
        val lastSteps = stepCount
        stepCount = steps
        root.findViewById<StepCircleOptProgress>(R.id.home_main_step_ring).updateProgress(targetSteps, steps)
        root.findViewById<TextView>(R.id.home_main_steps).text = StringUtil.formatIntGrouped(steps)
        root.findViewById<TextView>(R.id.home_main_goal).text = getString(R.string.home_main_goal, StringUtil.formatIntGrouped(targetSteps))
        // 30001 is the km setting and the default; any other stored value shows miles.
        val km = SharePreUtils.getInstance().getInt("distance_unit", 30001) == 30001
        // Distance arrives in km and is divided by 1.609344 km per mile for miles; for example, 5
        // km becomes about 3.107 before two-decimal formatting.
        root.findViewById<TextView>(R.id.home_main_distance).text = getString(
            R.string.home_main_distance,
            StringUtil.formatFloatTwoDecimals(if (km) distanceKm else distanceKm / 1.609344f),
            getString(if (km) R.string.unit_km else R.string.unit_mile)
        )
        root.findViewById<TextView>(R.id.home_main_calories).text = getString(R.string.home_main_calories, StringUtil.formatFloatOneDecimal(calories))
        // A null active time shows as an empty value rather than the text null.
        root.findViewById<TextView>(R.id.home_main_active_time).text = getString(R.string.home_main_active_time, activeTime ?: "")
        presenter?.updateProgress(lastSteps, steps)
    }

    private fun openTip(type: MainTipsType?) {
        // A detached fragment has no context, and the tip click is then ignored.
        val context = context ?: return
        // A null type or any type not listed opens nothing.
        when (type) {
            MainTipsType.TIPS_TYPE_LOGIN -> STNavigator.startLoginFromSource(context, "maintips")
            MainTipsType.TIPS_TYPE_NOTIFICATION -> startActivity(Intent(context, NotificationsActivity::class.java))
            MainTipsType.TIPS_TYPE_STATURE -> RecordStatureActivity.start(context)
            MainTipsType.TIPS_TYPE_TARGET_SET -> SetGoalDialog(activity).show()
            MainTipsType.TIPS_TYPE_WEEKLY_REPORT -> STNavigator.startWeekly(context)
            else -> Unit
        }
    }

    override fun updateProgress(progress: Int, total: Int) {
        view?.findViewById<MainOptTaskBannerView>(R.id.home_main_task_banner)?.updateProgress(progress, total)
    }

    override fun showAchievement(bean: AchievementResBean?) {
        // Ignores null and anything that arrives after the view is gone. With
        // AchieveAnimationHelper, setAchieveData already calls start, so the second start returns
        // early while the dialog is up.
        if (bean == null || !isViewCreated()) return
        presenter?.getAchieveAnim()?.let {
            it.setAchieveData(bean)
            it.start()
        }
    }

    override fun showAchievementAt(bean: AchievementResBean?, position: Int) {
        view?.findViewById<MainOptAchieveBannerView>(R.id.home_main_achieve_banner)?.bindAchievement(bean, position)
    }

    override fun showTips(tips: MainTipsDesc?) {
        view?.findViewById<MainOptTipsView>(R.id.home_main_tips)?.updateTips(tips)
    }

    override fun showFlowerStatus(status: HomeFlowerStatus, time: Long, duration: Long) {
        view?.findViewById<MainFlowerView>(R.id.home_main_flower)?.setStatus(status, time, duration)
    }

    override fun showToast(msg: String?, longDuration: Boolean) {
        // Without a context no toast is shown, since Toast needs one.
        Toast.makeText(context ?: return, msg, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    override fun showLoading(msg: String?) {
        showLoadingDialog(false)
    }

    public override fun hideLoading() {
        super.hideLoading()
    }
}
