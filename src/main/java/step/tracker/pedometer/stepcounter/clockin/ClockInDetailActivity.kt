/*
 * Shows the daily early-rise clock-in challenge screen, where the user can clock in, accept the
 * challenge or turn the morning reminder on or off. On start it shows a loading overlay and asks
 * ClockInPresenter to refresh. The presenter reports back through showClockInCount,
 * showCountWithStatus, showSubtitle and showDate, and those callbacks set the texts, groups and
 * button style. The button's meaning depends on which of the today or tomorrow groups is visible
 * and on the clockedInToday field. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so a login change starts a new refresh while the screen is alive.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.Group
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import com.daltedex.business.bbase

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.alarm.AlarmHelper
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.widget.ClockInView

class ClockInDetailActivity : STBaseActivity(), View.OnClickListener, ClockInContract.View, OnClickClockInListener {

    /**
     * Created in onCreate after the overlay is shown. Every use is a safe call, so anything that
     * fires earlier does nothing.
     */
    private var presenter: ClockInPresenter? = null

    /**
     * This flag and statusLoaded together gate hideBlankState for logged-in users. Whichever of
     * the two presenter callbacks arrives second hides the overlay.
     */
    private var userCountLoaded: Boolean = false
    private var statusLoaded: Boolean = false
    /**
     * Set from the server status or by onClockInClicked. It decides whether tapping the button in
     * the today group closes the screen or performs a clock-in.
     */
    private var clockedInToday: Boolean = false
    /**
     * Last total from showCountWithStatus. onClockInClicked adds one to it for the completion
     * screen's extra.
     */
    private var clockInCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_in_detail)

        EventBus.getDefault().register(this)

        ClockInDataRecordHelper.logDetailPageView()

        findViewById<ClockInView>(R.id.clock_in_view).setOnClickClockInListener(this)
        findViewById<TextView>(R.id.clock_in_btn).setOnClickListener(this)

        // Any toggle schedules the clock-in alarm again before storing the choice. Setting
        // isChecked two lines below runs this listener only if the stored value differs from the
        // layout's initial state.
        findViewById<CheckBox>(R.id.notify_me).setOnCheckedChangeListener { buttonView, isChecked ->
            AlarmHelper.setClockInAlarm(this@ClockInDetailActivity)
            ClockInHelper.setShowClockInNotification(isChecked)
        }
        findViewById<CheckBox>(R.id.notify_me).isChecked = ClockInHelper.isShowClockInNotification()
        // The reminder time is formatted into the label text here. It is not read from the alarm.
        findViewById<CheckBox>(R.id.notify_me).text = String.format(getString(R.string.notify_me), "8:30")

        val randomList = RandomHelper.pickFourAvatars()
        // If fewer than four avatars come back, or null, the layout's own images stay.
        if (randomList != null && randomList.size >= 4) {
            findViewById<ImageView>(R.id.avatar_1).setImageResource(randomList[0])
            findViewById<ImageView>(R.id.avatar_2).setImageResource(randomList[1])
            findViewById<ImageView>(R.id.avatar_3).setImageResource(randomList[2])
            findViewById<ImageView>(R.id.avatar_4).setImageResource(randomList[3])
        }

        // A tap retries only while the error text is showing, so taps during loading do nothing.
        findViewById<RelativeLayout>(R.id.blank_layout).setOnClickListener {
            if (findViewById<TextView>(R.id.blank_text).visibility == View.VISIBLE) {
                showLoading()
                presenter?.setRefreshing(true)
                presenter?.setCompact(true)
            }
        }

        // With ignoreBattery set the screen just closes. Otherwise the app navigates to the main
        // screen. onBackPressed uses the same rule.
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            val appUtils = AppUtils.getInstance()
            if (appUtils.ignoreBattery) {
                finish()
            } else {
                STNavigator.startMainWithoutAutoStart(this)
            }
        }

        // The overlay must be visible before the presenter starts, because only the callbacks hide
        // it.
        showLoading()
        presenter = ClockInPresenter(lifecycle, this)
        presenter?.setRefreshing(true)
        presenter?.setCompact(true)
    }

    private fun showLoading() {
        findViewById<RelativeLayout>(R.id.blank_layout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.blank_text).visibility = View.GONE
    }

    override fun showTitle(title: String) {

    }

    /**
     * The subtitle text is ignored. Any call here is treated as a load failure and shows the
     * network error.
     */
    override fun showSubtitle(subtitle: String?) {
        showError(getString(R.string.common_loading_failed_check_network_try_later))
    }

    /**
     * Logged-out users have no status to fail on, so the error appears only for logged-in users.
     */
    override fun showDate(date: String?) {
        if (STLoginManager.getInstance().isLoggedIn()) {
            showError(getString(R.string.common_loading_failed_check_network_try_later))
        }
    }

    private fun showError(text: String?) {
        findViewById<RelativeLayout>(R.id.blank_layout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.blank_text).visibility = View.VISIBLE

        findViewById<TextView>(R.id.blank_text).text = text
    }

    /**
     * Always writes the participant count. Logged-out users get the full layout from the time
     * window and join flag right away, and the overlay is hidden without waiting for status. For
     * logged-in users the method only records that the count arrived.
     */
    override fun showClockInCount(count: Int) {
        findViewById<TextView>(R.id.clock_in_user_count).text =
            String.format(getString(R.string.people_joined_count), count)


        if (!STLoginManager.getInstance().isLoggedIn()) {
            if (ClockInHelper.isInClockInTimeWindow()) {
                findViewById<Group>(R.id.today_clock_in_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.tomorrow_clock_in_group).visibility = View.GONE

                findViewById<TextView>(R.id.clock_in_desc_1).setText(R.string.clock_in_dialog_desc_1)
                findViewById<TextView>(R.id.clock_in_desc_2).setText(R.string.clock_in_dialog_desc_2)

                findViewById<TextView>(R.id.clock_in_btn).setText(R.string.i_am_awake)
                findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_bg)
            } else {
                findViewById<Group>(R.id.today_clock_in_group).visibility = View.GONE
                findViewById<Group>(R.id.tomorrow_clock_in_group).visibility = View.VISIBLE

                if (ClockInHelper.isJoinClockIn()) {
                    findViewById<TextView>(R.id.clock_in_btn).setText(R.string.get_up_early_tomorrow)
                    findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#e78673"))
                    findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_ring_bg)
                } else {
                    findViewById<TextView>(R.id.clock_in_btn).setText(R.string.accept_challenge)
                    findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_bg)
                }

                findViewById<TextView>(R.id.clock_in_desc_1).setText(R.string.clock_in_dialog_desc_3)
                findViewById<TextView>(R.id.clock_in_desc_2).setText(R.string.clock_in_dialog_desc_4)
            }

            hideBlankState()

            return
        }

        userCountLoaded = true
        if (statusLoaded) {
            hideBlankState()
        }
    }

    /**
     * Stores the status, hides the overlay if the count already arrived, then picks one of three
     * layouts: clocked in today and joined, inside the clock-in window, or outside it. In the last
     * case the join flag also decides the button style.
     */
    override fun showCountWithStatus(count: Int, clockedInToday: Boolean) {
        statusLoaded = true
        this.clockedInToday = clockedInToday
        this.clockInCount = count

        if (userCountLoaded) {
            hideBlankState()
        }

        if (clockedInToday && ClockInHelper.isJoinClockIn()) {// clock in today
            findViewById<TextView>(R.id.clock_in_desc_1).setText(R.string.clock_in_dialog_desc_1)
            findViewById<TextView>(R.id.clock_in_desc_2).setText(R.string.clock_in_dialog_desc_2)

            findViewById<Group>(R.id.today_clock_in_group).visibility = View.VISIBLE
            findViewById<Group>(R.id.tomorrow_clock_in_group).visibility = View.GONE

            // count includes today's clock-in, so today is removed before taking the position in
            // the five-day cycle. For example, 7 gives 1 and 5 gives 4. 0 gives -1, because
            // Kotlin's remainder keeps the sign.
            val completedCount = (count - 1) % 5

            // Copies the server's answer into local state, so the join flag and date mark agree
            // with the server.
            ClockInHelper.markClockInDate()
            ClockInHelper.setJoinClockIn(true)

            findViewById<ClockInView>(R.id.clock_in_view).setCompletedTodayClockIn(true)
            findViewById<ClockInView>(R.id.clock_in_view).setClockInCompletedCount(completedCount)

            // Each showNext moves to the next description view. The screen relies on it being
            // called once per state change here, on clock-in and on accepting the challenge, so
            // it only runs while the first description view is still shown.
            if (findViewById<ViewSwitcher>(R.id.desc).displayedChild == 0) {
                findViewById<ViewSwitcher>(R.id.desc).showNext()
            }

            findViewById<TextView>(R.id.clock_in_btn).setText(R.string.start_the_amazing_day)
            findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#e78673"))
            findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_ring_bg)

            return
        } else {
            if (ClockInHelper.isInClockInTimeWindow()) {
                findViewById<TextView>(R.id.clock_in_desc_1).setText(R.string.clock_in_dialog_desc_1)
                findViewById<TextView>(R.id.clock_in_desc_2).setText(R.string.clock_in_dialog_desc_2)

                findViewById<Group>(R.id.today_clock_in_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.tomorrow_clock_in_group).visibility = View.GONE

                // Today is not counted yet, so the raw total is used. For example, 7 gives 2.
                findViewById<ClockInView>(R.id.clock_in_view).setClockInCompletedCount(count % 5)
                findViewById<TextView>(R.id.clock_in_btn).setText(R.string.i_am_awake)
                findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_bg)
            } else {
                findViewById<Group>(R.id.today_clock_in_group).visibility = View.GONE
                findViewById<Group>(R.id.tomorrow_clock_in_group).visibility = View.VISIBLE

                findViewById<TextView>(R.id.clock_in_desc_1).setText(R.string.clock_in_dialog_desc_3)
                findViewById<TextView>(R.id.clock_in_desc_2).setText(R.string.clock_in_dialog_desc_4)

                if (ClockInHelper.isJoinClockIn()) {
                    findViewById<TextView>(R.id.clock_in_btn).setText(R.string.get_up_early_tomorrow)
                    findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#e78673"))
                    findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_ring_bg)
                } else {
                    findViewById<TextView>(R.id.clock_in_btn).setText(R.string.accept_challenge)
                    findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_bg)
                }

            }
        }
    }

    /**
     * Hides the overlay, spinner and error text together, leaving the content underneath visible.
     */
    private fun hideBlankState() {
        findViewById<RelativeLayout>(R.id.blank_layout).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.blank_text).visibility = View.GONE
    }

    /**
     * Login is checked first. A logged-out user goes to login and the permission dialog is never
     * considered. Either blocking path returns false after showing its screen or dialog. The
     * dialog is marked shown right after show.
     */
    override fun canClockIn(): Boolean {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            STNavigator.startLoginFromSource(this, "")
            return false
        }

        if (ClockInHelper.shouldShowNotificationPermissionDialog(this)) {
            NotificationPermissionDialog(this).show()
            ClockInHelper.markNotificationPermissionDialogShown()
            return false
        }

        return true
    }

    /**
     * Handles a successful clock-in. It advances the description switcher, sets clockedInToday so
     * the next button tap closes the screen, reloads data and stores the local join and date
     * state. It also schedules the alarm, enables the notification setting and restyles the
     * button.
     */
    override fun onClockInClicked(count: Int) {
        findViewById<ViewSwitcher>(R.id.desc).showNext()

        clockedInToday = true
        presenter?.loadClockInData()

        ClockInHelper.markClockInDate()
        ClockInHelper.setJoinClockIn(true)
        AlarmHelper.setClockInAlarm(this)
        ClockInHelper.setShowClockInNotification(true)

        findViewById<TextView>(R.id.clock_in_btn).setText(R.string.start_the_amazing_day)
        findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#e78673"))
        findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_ring_bg)

        // Opens the completion screen when this clock-in finishes a block of five. For example,
        // count 4 or 9 qualifies and 3 does not. The extra comes from the clockInCount field, not
        // from the parameter.
        if (count > 0 && (count + 1) % 5 == 0) {
            val intent = Intent(this, ClockInCompleteActivity::class.java)
            intent.putExtra("clock_in_count", clockInCount + 1)
            startActivity(intent)
        }

        bbase.getUsage().recordEvent("Click_Clock_In_Page_btn")
    }

    /**
     * The button's action depends on which group is visible. If neither group is visible, a tap
     * does nothing.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when {
            v.id == R.id.clock_in_btn -> {
                if (findViewById<Group>(R.id.today_clock_in_group).visibility == View.VISIBLE) {
                    // Once clocked in, the button reads as start-the-day and just closes the
                    // screen. Otherwise the clock-in is handed to ClockInView.
                    if (clockedInToday) {
                        finish()
                    } else {
                        bbase.getUsage().recordEvent("Click_Clock_In_Page_I_Am_Awake")
                        findViewById<ClockInView>(R.id.clock_in_view).performClockIn()
                    }
                } else if (findViewById<Group>(R.id.tomorrow_clock_in_group).visibility == View.VISIBLE) {
                    // Every tap in the tomorrow group turns the notification setting on and
                    // schedules the alarm, even when the user has already joined.
                    ClockInHelper.setShowClockInNotification(true)
                    AlarmHelper.setClockInAlarm(this)

                    // The first tap joins the challenge and restyles the button in place. A later
                    // tap closes the screen.
                    if (!ClockInHelper.isJoinClockIn()) {
                        bbase.getUsage().recordEvent("Click_Clock_In_Page_Accept_Challenge")
                        findViewById<ViewSwitcher>(R.id.desc).showNext()

                        ClockInHelper.setJoinClockIn(true)

                        findViewById<TextView>(R.id.clock_in_btn).setText(R.string.get_up_early_tomorrow)
                        findViewById<TextView>(R.id.clock_in_btn).setTextColor(Color.parseColor("#e78673"))
                        findViewById<TextView>(R.id.clock_in_btn).setBackgroundResource(R.drawable.dialog_clockin_btn_ring_bg)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the views can be touched directly. A login change repeats
     * the onCreate refresh so the layout matches the new login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> {
                presenter?.setCompact(true)
                presenter?.setRefreshing(true)
                showLoading()
            }
            else -> {}
        }
    }

    /**
     * super.onBackPressed runs first. The ignoreBattery branch from the back icon follows.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val appUtils = AppUtils.getInstance()
        if (appUtils.ignoreBattery) {
            finish()
        } else {
            STNavigator.startMainWithoutAutoStart(this)
        }
    }

    /**
     * Releases the clock-in view and drops the EventBus registration made in onCreate. The lookup
     * uses a safe call before release.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ClockInView>(R.id.clock_in_view)?.release()
        EventBus.getDefault().unregister(this)
    }

}
