/*
 * Shows the rookie step-game outcome dialogs for a screen with a lifecycle. The presenter created
 * in init loads the game status and calls back into the view methods here. Each of those builds or
 * reuses one cached StepGameAdDialog, shows it and logs a "pv" record. Button clicks log a record
 * and then enroll for tomorrow, open the task center or post an EventBus event. Everything shares
 * the nullable context and lifecycle, and calls follow lifecycle order: ON_CREATE registers for
 * EventBus so a login change triggers a reload, and ON_DESTROY releases the dialogs, drops the
 * presenter and lifecycle, and unregisters.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.app.ProgressDialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.Intent
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.RookieGameHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.IRookieGameStatusPresenter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.RookieGameStatusPresenter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameAdDialog
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil
import step.tracker.pedometer.stepcounter.ui.dialog.DialogFactory
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface

/**
 * Both constructor arguments are nullable vars. Once onDestroy sets lifecycle to null,
 * runIfStarted skips every gated call and hideProgress does nothing.
 */
class NewStepGameHelper(private var context: Context?, private var lifecycle: Lifecycle?) :
    LifecycleObserver, IRookieGameStatusView {
    /**
     * The ProgressDialog is built on first access with whatever context holds at that moment. That
     * access can come from showProgress, hideProgress or the guarded check in onDestroy.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(context) }
    private var presenter: IRookieGameStatusPresenter? = null
    /**
     * Each outcome has its own field. A dialog is created on its first show and reused afterwards,
     * and every show re-applies its texts and listeners.
     */
    private var challengeCompletedDialog: StepGameAdDialog? = null
    private var challengeCompletedNotGameDialog: StepGameAdDialog? = null
    private var coinInsufficientDialog: StepGameAdDialog? = null
    private var hasTomorrowPrizeDialog: StepGameAdDialog? = null
    private var noTomorrowPrizeDialog: StepGameAdDialog? = null
    private var challengeFailedDialog: StepGameAdDialog? = null

    companion object {
        /**
         * Minimum step count that lets onStepCountChanged act: 1999 steps does nothing, 2000 or
         * more can trigger a refresh.
         */
        const val stepThreshold = 2000
    }

    init {
        // With the standard LifecycleRegistry, an observer added after the owner is created is
        // brought up to the current state. So onCreate still runs and registers for EventBus.
        lifecycle?.addObserver(this)
        // The presenter gets this helper as its view and shares the same lifecycle.
        presenter = RookieGameStatusPresenter(this, lifecycle)
    }

    /**
     * All four conditions must hold: the pending tab is "rookie", the step game is enabled, the
     * steps reach stepThreshold and the success dialog has not been marked today. For example,
     * 2500 steps on the rookie tab with the game enabled triggers once.
     */
    fun onStepCountChanged(stepCount: Int) {
        if ("rookie" == StepDataSyncWatchHandler.getInstance().getPendingTab()) {
            if (StepDataSyncWatchHandler.getInstance().isStepGameEnabled() && stepCount >= stepThreshold && !RookieGameHelper.isSuccessDialogShownToday()) {
                // The mark is set before the refresh starts. This path therefore fires at most
                // once per day as RookieGameHelper judges it, whatever the refresh result.
                RookieGameHelper.markSuccessDialogShown()
                presenter?.refreshStatus()
            }
        }
    }

    /**
     * Public reload entry, also used by onMessageEvent after login. It asks the presenter to load
     * status, which then drives the show methods below.
     */
    fun refreshStatus() {
        presenter?.loadStatus()
    }

    /**
     * Guards UI work so dialogs and toasts appear only while the host is at least STARTED.
     */
    private fun runIfStarted(task: () -> Unit) {
        // Comparing with != true also returns early when lifecycle or its state is null, as after
        // onDestroy. A host in CREATED (stopped) is skipped, while STARTED or RESUMED runs the
        // task.
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != true) return
        task()
    }

    /**
     * Outcome for a completed challenge when a next game can be joined. totalRewardCount is
     * formatted into the split text, so 300 fills the step_game_dialog_split placeholder with
     * "300".
     */
    override fun showChallengeCompletedDialog(totalRewardCount: Int) {
        runIfStarted {
            // Created once through DialogFactory. Later calls reuse the same instance until
            // onDestroy releases it.
            if (challengeCompletedDialog == null) {
                challengeCompletedDialog =
                    DialogFactory.create(context, StepGameAdDialog::class.java)
            }
            challengeCompletedDialog?.apply {
                setCupImage(R.drawable.step_game_dialog_cup_complete)
                    .setTitleText(R.string.step_game_dialog_title_complete)
                    .setContent(R.string.step_game_dialog_content_tomorrow)
                    .setSplitText(
                        context!!.getString(
                            R.string.step_game_dialog_split,
                            totalRewardCount.toString()
                        )
                    )
                    .setConfirmText(R.string.step_game_dialog_confirm_next_step)
                    .setCancelText(R.string.step_game_dialog_cancel_later)
                    .setCloseListener2(object : DialogInterface.CloseListener<StepGameAdDialog> {
                        // The close button only dismisses, with no tracking record, unlike the
                        // cancel button below.
                        override fun onClose(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                        }

                    })
                    .setConfirmListener(object : DialogInterface.ConfirmListener<StepGameAdDialog> {
                        // Confirm enrolls the user in tomorrow's game and logs both the join click
                        // and the popup click.
                        override fun onConfirm(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            // The context passed here is the dialog's own, named through
                            // this@apply. The date comes from STDbUtils.getTomorrowDate.
                            presenter?.enroll(
                                this@apply.context,
                                STDbUtils.getTomorrowDate()
                            )
                            //sgame track -
                            StepGameOptRecordHelper.logHomeStepJoinClick(
                                "ChallengeCompletedDialog",
                                "rookie"
                            )
                            //sgame track -
                            StepGameOptRecordHelper.logCompletePopup(
                                "click",
                                "rookie",
                                "next_step",
                                "dialog2"
                            )
                        }
                    })
                    .setCancelListener(object : DialogInterface.CancelListener<StepGameAdDialog> {
                        // "Later" dismisses the dialog and logs the click without enrolling.
                        override fun onCancel(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            //sgame track -
                            StepGameOptRecordHelper.logCompletePopup(
                                "click",
                                "rookie",
                                "later",
                                "dialog2"
                            )
                        }
                    })
                    .showDialog()

                //sgame track -
                StepGameOptRecordHelper.logCompletePopup("pv", "rookie", "", "dialog2")
            }
        }

    }

    /**
     * Completed outcome without a next game. Its single confirm button sends the user to the task
     * center.
     */
    override fun showChallengeCompletedNotGameDialog() {
        runIfStarted {
            if (challengeCompletedNotGameDialog == null) {
                challengeCompletedNotGameDialog =
                    DialogFactory.create(context, StepGameAdDialog::class.java)
            }
            challengeCompletedNotGameDialog?.apply {
                setCupImage(R.drawable.step_game_dialog_cup_complete)
                    .setTitleText(R.string.step_game_dialog_title_complete)
                    .setContent(R.string.step_game_dialog_content_tomorrow)
                    .setConfirmText(R.string.step_game_dialog_confirm_keep_earning_coins)
                    .setCloseListener2(object : DialogInterface.CloseListener<StepGameAdDialog> {
                        // Closing logs a "close" click under "dialog3", so this dialog tracks
                        // closes while the first one does not.
                        override fun onClose(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            //sgame track -
                            StepGameOptRecordHelper.logCompletePopup(
                                "click",
                                "rookie",
                                "close",
                                "dialog3"
                            )
                        }

                    })
                    .setConfirmListener(object : DialogInterface.ConfirmListener<StepGameAdDialog> {
                        override fun onConfirm(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            // The label passed along names this dialog as the source page for the
                            // task center.
                            navigateTo("ChallengeCompletedNotGameDialog")
                            //sgame track -
                            StepGameOptRecordHelper.logCompletePopup(
                                "click",
                                "rookie",
                                "keep_earning_coins",
                                "dialog3"
                            )
                        }
                    })
                    .showDialog()
                //sgame track -
                StepGameOptRecordHelper.logCompletePopup("pv", "rookie", "", "dialog3")
            }

        }
    }

    /**
     * Completed outcome with a single "check more" button, which switches to the ranking view.
     */
    override fun showChallengeCompletedCoinInsufficientDialog(totalCount: Int) {
        runIfStarted {
            if (coinInsufficientDialog == null) {
                coinInsufficientDialog =
                    DialogFactory.create(context, StepGameAdDialog::class.java)
            }
            coinInsufficientDialog?.apply {
                setCupImage(R.drawable.step_game_dialog_cup_complete)
                    .setTitleText(R.string.step_game_dialog_title_complete)
                    .setContent(R.string.step_game_dialog_content_tomorrow)
                    .setConfirmText(R.string.step_game_dialog_confirm_check_more)
                    .setCloseListener2(object : DialogInterface.CloseListener<StepGameAdDialog> {
                        override fun onClose(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            //sgame track -
                            StepGameOptRecordHelper.logCompletePopup(
                                "click",
                                "rookie",
                                "close",
                                "dialog1"
                            )
                        }

                    })
                    .setConfirmListener(object : DialogInterface.ConfirmListener<StepGameAdDialog> {
                        override fun onConfirm(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            // Posts an event instead of navigating directly; whichever subscriber
                            // handles SWITCH_RANKING performs the switch.
                            switchToRanking()
                            //sgame track -
                            StepGameOptRecordHelper.logCompletePopup(
                                "click",
                                "rookie",
                                "check_more",
                                "dialog1"
                            )
                        }
                    })
                    .showDialog()
                //sgame track -
                StepGameOptRecordHelper.logCompletePopup("pv", "rookie", "", "dialog1")
            }
        }

    }

    /**
     * The given label is passed through as targetPage to STNavigator.startTaskCenter.
     */
    private fun navigateTo(targetPage: String) {
        STNavigator.startTaskCenter(targetPage)
    }

    /**
     * Posts on the default EventBus. onMessageEvent ignores this event, so it does not loop back
     * into this helper.
     */
    private fun switchToRanking() {
        EventBus.getDefault().post(MessageEvent.SWITCH_RANKING)
    }


    /**
     * A prize arrived and a next game is available. prizeCount 50 shows "+50", and total fills the
     * split text placeholder.
     */
    override fun showHasTomorrowGamePrizeArrivedDialog(prizeCount: Int, total: Int) {
        runIfStarted {
            if (hasTomorrowPrizeDialog == null) {
                hasTomorrowPrizeDialog =
                    DialogFactory.create(context, StepGameAdDialog::class.java)
            }
            // Unlike the completed dialogs, this one uses the top award image and prize text
            // instead of a cup.
            hasTomorrowPrizeDialog?.apply {
                setTopAwardImage(R.drawable.step_game_dialog_top_award)
                    .setTitleText(R.string.step_game_dialog_title_prize)
                    .setPrize("+$prizeCount")
                    .setContent(R.string.step_game_dialog_content_completed)
                    .setSplitText(context?.getString(R.string.step_game_dialog_split, total.toString()))
                    .setConfirmText(R.string.step_game_dialog_confirm_next_step)
                    .setCancelText(R.string.step_game_dialog_cancel_check_coins)
                    .setCloseListener2(object : DialogInterface.CloseListener<StepGameAdDialog> {
                        // Closing only dismisses and logs nothing.
                        override fun onClose(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                        }
                    })
                    .setCancelListener(object : DialogInterface.CancelListener<StepGameAdDialog> {
                        override fun onCancel(dialog: StepGameAdDialog?) {
                            // The cancel button, labelled "check coins", opens the task center
                            // before dismissing. The click is logged under "p1".
                            navigateTo("HasTomorrowGamePrizeArrivedDialog")
                            //sgame track -
                            StepGameOptRecordHelper.logPrizePopup("click", "rookie", "check_coins", "p1")
                            dialog?.dismiss()
                        }
                    })
                    .setConfirmListener(object : DialogInterface.ConfirmListener<StepGameAdDialog> {
                        // Same enrollment path as the completed dialog, with "PrizeArrivedDialog"
                        // as the join source and "next_step" as the logged action.
                        override fun onConfirm(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            presenter?.enroll(
                                this@apply.context,
                                STDbUtils.getTomorrowDate()
                            )
                            //sgame track -
                            StepGameOptRecordHelper.logHomeStepJoinClick(
                                "PrizeArrivedDialog",
                                "rookie"
                            )
                            //sgame track -
                            StepGameOptRecordHelper.logPrizePopup("click", "rookie", "next_step", "p1")
                        }
                    })
                    .showDialog()
                //sgame track -
                StepGameOptRecordHelper.logPrizePopup("pv", "rookie", "", "p1")
            }
        }
    }

    /**
     * A prize arrived but there is no next game. The only action reuses the "check coins" string
     * on the confirm button.
     */
    override fun showNoTomorrowGamePrizeArrivedDialog(prizeCount: Int) {
        runIfStarted {
            if (noTomorrowPrizeDialog == null) {
                noTomorrowPrizeDialog =
                    DialogFactory.create(context, StepGameAdDialog::class.java)
            }
            noTomorrowPrizeDialog?.apply {
                setTopAwardImage(R.drawable.step_game_dialog_top_award)
                    .setTitleText(R.string.step_game_dialog_title_prize)
                    .setPrize("+$prizeCount")
                    .setContent(R.string.step_game_dialog_content_completed)
                    .setConfirmText(R.string.step_game_dialog_cancel_check_coins)
                    .setCloseListener2(object : DialogInterface.CloseListener<StepGameAdDialog> {
                        override fun onClose(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                        }
                    })
                    .setConfirmListener(object : DialogInterface.ConfirmListener<StepGameAdDialog> {
                        // Confirm opens the task center with this dialog's name, logs under "p2",
                        // then dismisses.
                        override fun onConfirm(dialog: StepGameAdDialog?) {
                            navigateTo("NoTomorrowGamePrizeArrivedDialog")
                            //sgame track -
                            StepGameOptRecordHelper.logPrizePopup("click", "rookie", "check_coins", "p2")
                            dialog?.dismiss()
                        }
                    })
                    .showDialog()
                //sgame track -
                StepGameOptRecordHelper.logPrizePopup("pv", "rookie", "", "p2")
            }
        }
    }

    /**
     * Not wrapped in runIfStarted, so this toast can appear while the host is stopped. It uses the
     * application context.
     */
    override fun showEmptyState() {
        Toast.makeText(context?.applicationContext, "Not Enough Coins !", Toast.LENGTH_LONG).show()
    }

    /**
     * Gated on STARTED and a non-null context. The dialog is indeterminate and not cancelable, so
     * only hideProgress or onDestroy closes it.
     */
    override fun showProgress() {
        runIfStarted {
            context?.let {
                progressDialog.setMessage(it.getString(R.string.loading))
                progressDialog.isIndeterminate = true
                progressDialog.setCancelable(false)
                progressDialog.show()
            }
        }

    }

    override fun hideProgress() {
        // Dismiss is not gated on STARTED, so a load that ends while the host is stopped still
        // clears the dialog; after onDestroy it has already been dismissed there.
        if (lifecycle != null) progressDialog.dismiss()
    }

    /**
     * Outcome for a failed challenge. Its split text fills the placeholder with a fixed amount
     * string instead of a count.
     */
    override fun showChallengeFailedDialog() {
        runIfStarted {
            if (challengeFailedDialog == null) {
                challengeFailedDialog =
                    DialogFactory.create(context, StepGameAdDialog::class.java)
            }
            challengeFailedDialog?.apply {
                setCupImage(R.drawable.step_game_dialog_cup_failed)
                    .setTitleText(R.string.step_game_dialog_title_oops)
                    .setContent(R.string.step_game_dialog_content_failed)
                    .setSplitText(
                        context?.getString(
                            R.string.step_game_dialog_split,
                            "UP TO $1,000"
                        )
                    )
                    .setConfirmText(R.string.step_game_dialog_confirm_try_again)
                    .setCancelText(R.string.step_game_dialog_cancel_later)
                    .setCloseListener2(object : DialogInterface.CloseListener<StepGameAdDialog> {
                        // Closing logs a "later" click under "p3", while the cancel button further
                        // down only dismisses.
                        override fun onClose(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            //sgame track -
                            StepGameOptRecordHelper.logPrizePopup("click", "rookie", "later", "p3")
                        }

                    })
                    .setConfirmListener(object : DialogInterface.ConfirmListener<StepGameAdDialog> {
                        // Try again does not call the presenter. It posts
                        // JOIN_REGULAR_ROOKIE_STEP_GAME so a subscriber elsewhere starts the join,
                        // then logs the join click and popup click.
                        override fun onConfirm(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                            EventBus.getDefault().post(MessageEvent.JOIN_REGULAR_ROOKIE_STEP_GAME)
                            //sgame track -
                            StepGameOptRecordHelper.logHomeStepJoinClick(
                                "ChallengeFailedDialog",
                                "rookie"
                            )
                            //sgame track -
                            StepGameOptRecordHelper.logPrizePopup("click", "rookie", "try_again", "p3")
                        }
                    })
                    .setCancelListener(object : DialogInterface.CancelListener<StepGameAdDialog> {
                        // Cancel dismisses without any tracking record.
                        override fun onCancel(dialog: StepGameAdDialog?) {
                            dialog?.dismiss()
                        }
                    })
                    .showDialog()
                //sgame track -
                StepGameOptRecordHelper.logPrizePopup("pv", "rookie", "", "p3")
            }
        }
    }

    /**
     * Unlike showEmptyState, this toast is gated on STARTED and skipped when context is null. It
     * uses a string resource instead of a literal.
     */
    override fun showNetworkError() {
        runIfStarted {
            context?.let {
                Toast.makeText(
                    it.applicationContext,
                    it.getString(R.string.network_error_please_try_again),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The login hint is a separate activity rather than a StepGameAdDialog, started from the
     * current context.
     */
    override fun showLoginHintDialog() {
        runIfStarted {
            context?.let {
                // Starts NewbieRewardHintDialogActivity from the current context.
                it.startActivity(Intent(it, NewbieRewardHintDialogActivity::class.java))
            }
        }
    }

    /**
     * Logs the join success, shows an icon toast, and then broadcasts the join event for other
     * subscribers.
     */
    override fun showJoinSuccess() {
        runIfStarted {
            context?.let {
                //sgame track -
                StepGameOptRecordHelper.logJoinSuccessToast("banner", "regular")
                // Shows the success icon toast on the application context.
                BaseToastUtil.showIconToast(
                    it.applicationContext,
                    it.getString(R.string.successfully),
                    R.drawable.img_success_toast
                )
                // onMessageEvent here does not handle this event, so posting it does not trigger
                // another reload from this helper.
                EventBus.getDefault().post(MessageEvent.JOIN_REGULAR_ROOKIE_STEP_GAME)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Each dialog that was created gets its release call on destroy. Dialogs that were never
        // shown are still null and are skipped.
        challengeCompletedDialog?.release()
        challengeCompletedNotGameDialog?.release()
        coinInsufficientDialog?.release()
        hasTomorrowPrizeDialog?.release()
        noTomorrowPrizeDialog?.release()
        challengeFailedDialog?.release()
        // Checking context first keeps the lazy ProgressDialog from being built with a null
        // context here. The isShowing check skips dismissing a dialog that is not up.
        if (context != null && progressDialog.isShowing) progressDialog.dismiss()
        // Without a presenter, later refreshStatus or onStepCountChanged calls do nothing.
        presenter = null
        // Removing the observer stops further lifecycle callbacks to this instance.
        lifecycle?.removeObserver(this)
        // With lifecycle null, runIfStarted rejects every gated call and hideProgress skips its
        // dismiss.
        lifecycle = null
        // Pairs with the register in onCreate so the bus holds no reference to this helper after
        // destroy.
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus throws if the same subscriber registers twice, so this depends on ON_CREATE
     * arriving once for this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Registration needs at least one @Subscribe method on this class; onMessageEvent provides
        // it.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so refreshStatus and any dialogs it leads
     * to run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only LOGIN_STATE_CHANGED is acted on; every other MessageEvent, including the ones this
        // helper posts, falls into the empty branch.
        when (messageEvent) {
            MessageEvent.LOGIN_STATE_CHANGED -> {
                // A change that leaves the user logged out triggers no reload; only a logged-in
                // state refreshes the game status.
                if (STLoginManager.getInstance().isLoggedIn) {
                    refreshStatus()
                }
            }
            else -> {

            }
        }
    }
}
