/*
 * Shows one daily step competition passed in through the intent: its title, total bonus pool,
 * estimated per-winner bonus, the user's step progress and the counts of players who did and did
 * not finish. While the competition status is 1, a one-second RxJava countdown to midnight updates
 * the deadline label, and onDestroy disposes it. Two tab headers switch a pager between two
 * CompetitionDetailFragment pages, each given the competition's date name and a flag. If
 * StepGameHelper reports a claimable reward, a bonus dialog opens over the screen.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.daltedex.business.bbase

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.time.DateUtils

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.stepgame.CompetitionBonusDialog
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGamePresenter
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameRepositoryImpl
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.NoScrollerViewPager

class CompetitionDetailActivity : AppCompatActivity() {

    /**
     * Starts at 0 to match the tab underline state set in onCreate, so the selectTab(0) call there
     * returns early.
     */
    private var currentTab: Int = 0
    /**
     * Kept so a running countdown can be cancelled before a new one starts and when the activity
     * is destroyed.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * The index matches the tab position and the pager page: 0 is the un_complete line and 1 is
     * the complete line.
     */
    private val tabLineViews = ArrayList<View>()

    companion object {
        const val SOURCE_KEY = "source"
        const val SOURCE_EXTERNAL = 1
        const val SOURCE_INTERNAL = 2

        fun start(context: Context, item: StepGameItem) {
            startWithSource(context, false, item)
        }

        // With fromExternal, FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        // SOURCE_EXTERNAL makes the back icon open the main screen instead of only finishing.
        fun startWithSource(context: Context, fromExternal: Boolean, item: StepGameItem) {
            val intent = Intent(context, CompetitionDetailActivity::class.java)
            intent.putExtra("COMPETITION_DATA", item)
            if (fromExternal) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(SOURCE_KEY, SOURCE_EXTERNAL)
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_competition_detail)

        val obj = intent.getSerializableExtra("COMPETITION_DATA")

        findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            // A missing extra defaults to SOURCE_INTERNAL, so launches made through start() just
            // finish.
            if (intent.getIntExtra(SOURCE_KEY, SOURCE_INTERNAL) == SOURCE_EXTERNAL) {
                STNavigator.startMainWithoutAutoStart(this)
            } else {
                finish()
            }
        }

        // This stays null when the extra is not a StepGameItem, and the pager fragments then
        // receive null.
        var datName : String ?= null
        (obj as? StepGameItem)?.let {
            datName = it.date_name.toString()
            findViewById<TextView>(R.id.title_text).text =
                String.format(getString(R.string.daily_competition), "5k", it.date_name)
            if (it.competition_status == 1) {
                findViewById<TextView>(R.id.deadline).visibility = View.VISIBLE
                startCountDown()
                // The pool cost * player_count is split by integer division. When target_status is
                // 0, the divisor is winner_count + 1. Example: cost 10, 50 players, 4 winners
                // gives 500 / 5 = 100.
                if (it.target_status == 0) {
                    if (it.winner_count + 1 != 0) {
                        findViewById<TextView>(R.id.estimated_bonus_count).text =
                            (it.cost * it.player_count / (it.winner_count + 1)).toString()
                    }
                } else {
                    if (it.winner_count != 0) {
                        findViewById<TextView>(R.id.estimated_bonus_count).text =
                            (it.cost * it.player_count / it.winner_count).toString()
                    }
                }
            } else {
                // Once the status is no longer 1, the pool is split among the actual winners. For
                // the example above that is 500 / 4 = 125, and the label shows "0" when nobody won
                // so that there is no division by zero.
                findViewById<TextView>(R.id.deadline).visibility = View.GONE
                if (it.winner_count != 0) {
                    findViewById<TextView>(R.id.estimated_bonus_count).text =
                        (it.cost * it.player_count / it.winner_count).toString()
                } else {
                    findViewById<TextView>(R.id.estimated_bonus_count).text = "0"
                }
            }
            findViewById<TextView>(R.id.total_bonus_count).text =
                (it.cost * it.player_count).toString()

            findViewById<TextView>(R.id.steps_count).text =
                String.format(
                    getString(R.string.progress_str),
                    it.current_steps.toString(), it.target_steps.toString()
                )
            // This is an integer percentage: 3000 steps of a 5000 target gives 3000 * 100 / 5000 =
            // 60. A zero target shows 0.
            if (it.target_steps != 0) {
                findViewById<TextView>(R.id.progression).text =
                    String.format(
                        getString(R.string.beaten_user),
                        it.current_steps * 100 / it.target_steps
                    )
            } else {
                findViewById<TextView>(R.id.progression).text =
                    String.format(
                        getString(R.string.beaten_user),
                        0
                    )
            }

            findViewById<TextView>(R.id.incomplete_step).text =
                (it.player_count - it.winner_count).toString()
            findViewById<TextView>(R.id.complete_step).text = it.winner_count.toString()

            // The OK button builds a fresh StepGamePresenter with null arguments and calls its
            // onBackPressed before dismissing the dialog. The usage event is recorded each time
            // the dialog is shown.
            if (StepGameHelper.isRewardClaimable(it)) {
                val dialog = CompetitionBonusDialog(this)
                dialog.showReward(it)
                dialog.setOkClickListener(View.OnClickListener {
                    val presenter = StepGamePresenter(null, StepGameRepositoryImpl(), null)
                    presenter.onBackPressed()
                    dialog.dismiss()
                })
                dialog.show()
                bbase.getUsage().recordEvent("CompetitionDetailGetBounsPV");
            }

        }

        tabLineViews.add(findViewById<View>(R.id.un_complete_line))
        tabLineViews.add(findViewById<View>(R.id.complete_line))

        // The initial underline state must be set here because selectTab(0) skips work when the
        // position equals currentTab.
        tabLineViews[0].visibility = View.VISIBLE
        tabLineViews[1].visibility = View.GONE

        findViewById<NoScrollerViewPager>(R.id.player_container).setScanScroll(false)

        findViewById<RelativeLayout>(R.id.tab_un_complete).setOnClickListener { selectTab(0) }
        findViewById<RelativeLayout>(R.id.tab_complete).setOnClickListener { selectTab(1) }

        val viewPager = findViewById<NoScrollerViewPager>(R.id.player_container)
        viewPager.adapter = PlayerPagerAdapter(this, supportFragmentManager, datName)
        selectTab(0)
        bbase.getUsage().recordEvent("CompetitionDetailPV");
    }

    override fun onDestroy() {
        cancelCountDown()
        super.onDestroy()
    }

    private fun selectTab(position: Int) {
        // This returns early for the tab already shown, including the first selectTab(0).
        if (position == currentTab) return

        // Positions with no underline view are ignored, so currentTab always stays a valid index.
        if (position < tabLineViews.size) {
            tabLineViews[currentTab].visibility = View.GONE
            tabLineViews[position].visibility = View.VISIBLE
            currentTab = position

            val viewPager = findViewById<NoScrollerViewPager>(R.id.player_container)
            viewPager.setCurrentItem(position)
        }

    }

    /**
     * Gives the seconds left until midnight: 86400 minus the seconds elapsed today. At 18:00,
     * 64800 seconds have elapsed, which leaves 21600.
     */
    private fun getRemainingSecondsToday(): Long {
        return 24 * 60 * 60 - DateUtils.getFragmentInSeconds(Calendar.getInstance(), Calendar.DATE)
    }

    private fun startCountDown() {
        val totalSeconds = getRemainingSecondsToday()
        cancelCountDown()
        // interval emits 0, 1, 2 and so on, the first one immediately and then one per second.
        // take stops after totalSeconds emissions, and map turns each tick into the time
        // remaining, so the label runs from totalSeconds down to 1. Results are observed on the
        // main thread because they update a view.
        countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(totalSeconds)
            .map { totalSeconds - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                findViewById<TextView>(R.id.deadline).text =
                    String.format(
                        getString(R.string.on_going_time_left),
                        StringUtil.formatHourMinuteSecond(it)
                    )
            }
    }

    /**
     * This can be called when nothing is running. It always clears the field, so the next
     * startCountDown begins clean.
     */
    private fun cancelCountDown() {
        countDownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        countDownDisposable = null
    }

    /**
     * Holds the context weakly so that the adapter does not keep the activity alive.
     */
    private class PlayerPagerAdapter(context: Context, fm: FragmentManager?, dateName: String?) :
        FragmentPagerAdapter(fm) {
        private val pageCount = 2
        /**
         * Filled in instantiateItem with the fragment attached at each position.
         */
        private val fragments = arrayOfNulls<Fragment>(pageCount)
        private val contextRef: WeakReference<Context> = WeakReference(context)
        private val dateName = dateName
        var pageClasses: Array<Class<out Fragment>> = arrayOf(
            CompetitionDetailFragment::class.java,
            CompetitionDetailFragment::class.java
        )

        override fun getCount(): Int {
            return pageCount
        }

        /**
         * Creates a new fragment by class name. FragmentPagerAdapter calls this only when no
         * fragment for the position exists yet.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = Fragment.instantiate(
                contextRef.get(),
                pageClasses[position].name
            )

            return fragment
        }

        /**
         * The base class may return a fragment the FragmentManager already holds rather than
         * calling getItem. Parameters are therefore set here on every call: page 0 gets false and
         * page 1 gets true, each with the same date name.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            if (position == 0) {
                (fragment as CompetitionDetailFragment).setParams(false, dateName)
            } else {
                (fragment as CompetitionDetailFragment).setParams(true, dateName)
            }
            fragments[position] = fragment
            return fragment
        }
    }
}
