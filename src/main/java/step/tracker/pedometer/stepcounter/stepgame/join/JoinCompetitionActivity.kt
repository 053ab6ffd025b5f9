/*
 * Screen where the user pays coins to enter a daily step competition. onCreate reads the
 * StepGameItem from the intent, wires the back and earn-more buttons, builds a non-cancelable
 * progress dialog and starts a JoinCompetitionPresenter. The View methods below are the
 * presenter's callbacks: showLoading and showError switch between the overlay layouts,
 * showIncentivePoint fills in the competition details and the coin balance, and showAttendDialog
 * shows the success dialog after a join. The join button gets its click listener only when both
 * the balance bean and the item are present.
 */
package step.tracker.pedometer.stepcounter.stepgame.join

import android.app.ProgressDialog
import android.os.Bundle
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.daltedex.business.bbase
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.stepgame.CompetitionJoinSuccessDialog
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameDataRecordHelper

class JoinCompetitionActivity : STBaseActivity(), JoinCompetitionContract.View {

    /**
     * Parses the eight-digit yyyyMMdd value held in date_name into a Date, which dateFormat then
     * renders with slashes for display.
     */
    private val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)

    private var presenter: JoinCompetitionPresenter? = null
    private var stepGameItem: StepGameItem? = null
    private var progressDialog: ProgressDialog? = null
    // Set once the activity is gone so the success dialog is not shown afterwards
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_competition)
        ARouter.getInstance().inject(this)
        bbase.getUsage().recordEvent("JoinCompetitionActivityPv")
        if (intent != null) {
            // Stays null if the extra is missing; every later use goes through ?. or a null check,
            // so the screen then shows only the balance and the fixed texts.
            stepGameItem = intent.getSerializableExtra("step_game_item") as StepGameItem?
        }
        findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.earn_more).setOnClickListener {
            STNavigator.startTaskCenter("main")
        }

        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage("loading...")
        // The progress dialog is built before start(), so any showProgressDialog callback finds it
        // ready.
        presenter = JoinCompetitionPresenter(this, JoinCompetitionRepositoryImpl())
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun showIncentivePoint(bean: VeeuIncentivePointBean?) {
        stepGameItem?.let {
            try {
                // A parse failure is swallowed, which leaves game_duration with its layout text
                // while the remaining fields are still filled.
                val date = compactDateFormat.parse(it.date_name.toString())
                findViewById<TextView>(R.id.game_duration).setText(dateFormat.format(date) + " 00:00~23:59")
            } catch (e: Exception) {
            }
            findViewById<TextView>(R.id.coin_count).setText(it.cost.toString())
            findViewById<TextView>(R.id.left_step).setText(String.format(getString(R.string.steps_to_win_bonus), "3"))
            findViewById<TextView>(R.id.join_competition_desc).setText(String.format(getString(R.string.pay_coins_to_attend_this_competition), it.cost.toString()))
        }
        if (bean != null) {
            findViewById<TextView>(R.id.balance).setText(String.format(getString(R.string.balance_coins), bean.current_point))
        }
        if (bean != null && stepGameItem != null) {
            // Coin shortfall: a cost of 50 with current_point 30 gives 20, which shows the hint
            // and dims and disables the join button; zero or a negative value means the balance
            // covers the cost.
            val insufficientPoint = stepGameItem!!.cost - bean.current_point
            if (insufficientPoint > 0) {
                findViewById<TextView>(R.id.hint).setText(String.format(getString(R.string.insufficient_balance_coins), insufficientPoint.toString()))
                findViewById<Group>(R.id.hint_group).visibility = View.VISIBLE
                findViewById<TextView>(R.id.join).alpha = .24f
                findViewById<TextView>(R.id.join).isEnabled = false
                StepGameDataRecordHelper.reportPayoff("insufficient", bean.current_point)
            } else {
                findViewById<Group>(R.id.hint_group).visibility = View.GONE
                findViewById<TextView>(R.id.join).alpha = 1f
                findViewById<TextView>(R.id.join).isEnabled = true
                StepGameDataRecordHelper.reportPayoff("sufficient", bean.current_point)
            }
            // The listener is attached in both branches; a disabled button does not fire it. Each
            // later call to this method replaces the previous listener.
            findViewById<TextView>(R.id.join).setOnClickListener {
                presenter?.joinCompetition(stepGameItem!!.date_name.toString())
                bbase.getUsage().recordEvent("JoinCompetitionActivityClickJoin")
            }
        }
        findViewById<TextView>(R.id.desc).setText(String.format(getString(R.string.daily_steps_competition_ticket), "5k"))
        findViewById<TextView>(R.id.reach_goal_desc).setText(String.format(getString(R.string.walk_steps_on_the_competition_day), "5k"))
        // Hides both overlays, which ends the state set by showLoading or showError.
        findViewById<View>(R.id.error_layout).visibility = View.INVISIBLE
        findViewById<View>(R.id.loading_layout).visibility = View.INVISIBLE
    }

    override fun showMessage(msg: String) {
    }

    override fun showLoading() {
        findViewById<View>(R.id.error_layout).visibility = View.INVISIBLE
        findViewById<View>(R.id.loading_layout).visibility = View.VISIBLE
    }

    override fun showError() {
        findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.loading_layout).visibility = View.INVISIBLE
    }

    override fun showProgressDialog() {
        progressDialog?.show()
    }

    override fun hideProgressDialog() {
        progressDialog?.hide()
    }

    override fun showAttendDialog() {
        // Guards against the callback arriving after onDestroy, when showing a dialog on the
        // finished activity would throw.
        if (destroyed) {
            return
        }
        stepGameItem?.let { item ->
            CompetitionJoinSuccessDialog(this).let {
                it.setCancelable(false)
                // If the date fails to parse, no dialog is shown and no event is recorded.
                try {
                    val date = compactDateFormat.parse(item.date_name.toString())
                    it.showSchedule(date)
                    // Tapping attend posts REFRESH_STEP_GAME_PAGE on the default EventBus so
                    // subscribers can reload, then closes this screen.
                    it.setAttendClickListener(View.OnClickListener {
                        EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE)
                        finish()
                    })
                    it.show()
                    bbase.getUsage().recordEvent("JoinCompetitionShowAttendDialog")
                } catch (e: Exception) {
                }
            }
        }

    }
}
