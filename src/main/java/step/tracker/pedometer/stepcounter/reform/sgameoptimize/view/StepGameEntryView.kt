/*
 * Shows a home-screen banner for a daily step challenge. A 90dp spacer is swapped for one of three
 * view holders: join, joined/rewards or ongoing. The presenter reports state through the
 * IStepGameEnterView callbacks, and each state callback records a source tag used in the banner's
 * click logging. Result popups are StepGameAdDialog instances built on first use by ensureDialog,
 * cached one per kind, and each logs a "pv" event when shown and a "click" event per button.
 * onResume starts the presenter's work; onDestroy releases dialogs, stops the ongoing timer and
 * sets destroyed, after which most callbacks return without touching the UI.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.app.ProgressDialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.support.v4.widget.Space
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter

import org.greenrobot.eventbus.EventBus

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.StepGameEntryPresenter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameAdDialog
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil
import step.tracker.pedometer.stepcounter.ui.dialog.DialogFactory
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface.CancelListener
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface.CloseListener
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface.ConfirmListener
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator

/**
 * lifecycle has no default, so every constructor call must supply it, even as null; it is handed
 * only to the presenter built in init.
 */
class StepGameEntryView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  lifecycle: Lifecycle?
) : FrameLayout(context, attrs, defStyleAttr),
  LifecycleObserver, IStepGameEnterView {

  /**
   * Created the first time showJoinState runs and reused afterwards.
   */
  private var joinViewHolder: JoinViewHolder? = null
  /**
   * Created the first time showRewards runs and reused afterwards.
   */
  private var joinedViewHolder: JoinedViewHolder? = null
  /**
   * Created the first time showGameItem runs; its timer is cancelled in onDestroy.
   */
  private var goingViewHolder: GoingViewHolder? = null
  /**
   * True only between showGameItem and the next showRewards, showJoinState or showContent;
   * onStepsUpdated does nothing while it is false.
   */
  private var ongoing: Boolean = false
  /**
   * Set once by onDestroy and never cleared; guarded callbacks check it first so no dialog or
   * toast is shown for a destroyed view.
   */
  private var destroyed: Boolean = false

  /**
   * Each dialog field stays null until its popup is first shown, then holds the instance
   * ensureDialog returned so later shows reuse it; onDestroy releases every non-null one.
   */
  private var prizeArrivedNoGameDialog: StepGameAdDialog? = null
  private var prizeArrivedDialog: StepGameAdDialog? = null
  private var challengeFailedDialog: StepGameAdDialog? = null
  private var challengeFailedNotEnoughCoinDialog: StepGameAdDialog? = null
  private var challengeCompletedDialog: StepGameAdDialog? = null
  private var challengeCompletedNotGameDialog: StepGameAdDialog? = null
  private var challengeCompletedCoinInsufficientDialog: StepGameAdDialog? = null

  private val stepHelper = StepHelper()
  /**
   * Placeholder that reserves the banner's height and is the anchor ReplaceViewTool swaps holder
   * views into.
   */
  private val spacer = Space(context)
  private lateinit var replaceViewTool: ReplaceViewTool
  private var presenter: StepGameEntryPresenter? = null

  /**
   * Read when a banner click is logged; the state callbacks set it to "sign", "ongoing" or
   * "reminber".
   */
  private var source: String = ""

  /**
   * Lazy, so no ProgressDialog exists until showError first runs.
   */
  private val progressDialog by lazy {
    ProgressDialog(context)
  }

  /**
   * The spacer must be added before ReplaceViewTool is built around it, and the presenter receives
   * this view as its callback target. The page-view log at the end runs before any state callback,
   * so it records source as "".
   */
  init {
    val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    lp.height = ScreenUtil.dpToPx(context, 90f)
    spacer.layoutParams = lp
    addView(spacer)
    replaceViewTool = ReplaceViewTool(spacer)
    presenter = StepGameEntryPresenter(this, lifecycle)
    ARouter.getInstance().inject(this)
    // source is read at click time, so the click log reflects the most recent state callback.
    setOnClickListener {
      jumpToChallengePage()
      StepGameOptRecordHelper.logHomeBannerClick(source, "regular", "click")
    }
    StepGameOptRecordHelper.logHomeBannerClick(source, "regular", "pv")
  }

  /**
   * Asks the presenter to reload the entry and then start the game, in that order, on every
   * resume.
   */
  fun onResume() {
    presenter?.loadEntry()
    presenter?.startGame()
  }

  /**
   * Every release is null-safe, so dialogs never shown are skipped. After destroyed is set, the
   * guarded callbacks below ignore late presenter results.
   */
  fun onDestroy() {
    prizeArrivedNoGameDialog?.release()
    prizeArrivedDialog?.release()
    challengeFailedDialog?.release()
    challengeFailedNotEnoughCoinDialog?.release()
    challengeCompletedDialog?.release()
    challengeCompletedNotGameDialog?.release()
    challengeCompletedCoinInsufficientDialog?.release()
    goingViewHolder?.cancelTimer()
    destroyed = true
  }

  /**
   * Acts at most once per day. It needs at least 5000 steps (the same goal setCurrentStep uses),
   * an ongoing game, a logged-in user and the daily flag still unset. For example, 4999 steps does
   * nothing, while 5000 with the other conditions met sets the flag and then forwards to the
   * presenter. Because the flag is set first, any later update that day is skipped.
   */
  fun onStepsUpdated(steps: Int) {
    if (steps >= 5000 && ongoing && STLoginManager.getInstance().isLoggedIn &&
      !StepGameHelper.isTodayFailedShown()
    ) {
      StepGameHelper.setTodayFailedShown()
      presenter?.onStepsUpdated(steps)
      presenter?.showRules()
    }
  }

  /**
   * Shows a non-cancelable, indeterminate loading dialog that stays up until showRetry dismisses
   * it.
   */
  override fun showError() {
    if (destroyed) {
      return
    }
    progressDialog.setMessage(context.getString(R.string.loading))
    progressDialog.isIndeterminate = true
    progressDialog.setCancelable(false)
    progressDialog.show()
  }

  /**
   * Dismisses the loading dialog opened by showError.
   */
  override fun showRetry() {
    if (destroyed) {
      return
    }
    progressDialog.dismiss()
  }

  /**
   * Uses the application context for the toast, so it does not hold on to the view's context.
   */
  override fun showCompleted() {
    if (destroyed) {
      return
    }
    Toast.makeText(
      context.applicationContext,
      context.getString(R.string.network_error_please_try_again),
      Toast.LENGTH_LONG
    ).show()
  }

  /**
   * Logs the join success before showing the success icon toast.
   */
  override fun hideRetry() {
    if (destroyed) {
      return
    }
    StepGameOptRecordHelper.logJoinSuccessToast(
      "banner",
      "regular"
    )
    BaseToastUtil.showIconToast(
      context.applicationContext,
      context.getString(R.string.successfully),
      R.drawable.img_success_toast
    )
  }

  override fun hideProgress() {
    if (destroyed) {
      return
    }
    Toast.makeText(context.applicationContext, "Not Enough Coins !", Toast.LENGTH_LONG).show()
  }

  /**
   * Updates progress against a fixed 5000-step goal; it has no effect until showGameItem has
   * created the ongoing holder.
   */
  fun setCurrentStep(step: Int) {
    if (destroyed) {
      return
    }
    goingViewHolder?.updateSteps(step, 5000)
  }

  override fun showTimer(msg: String) {
  }

  /**
   * Only delegates to showContent, which clears ongoing.
   */
  override fun hideContent() {
    if (destroyed) {
      return
    }
    showContent()
  }

  /**
   * Clears ongoing first, so step updates stop triggering the daily check while rewards are shown.
   */
  override fun showRewards(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    ongoing = false
    source = "reminber"
    if (joinedViewHolder == null) {
      joinedViewHolder = JoinedViewHolder(context, replaceViewTool)
    }
    joinedViewHolder?.bindDate(stepGameItem)
  }

  /**
   * ongoing must be true before the onStepsUpdated call below. That call feeds in the current step
   * count, so a user already past 5000 triggers the daily check at once instead of waiting for the
   * next step event.
   */
  override fun showGameItem(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    ongoing = true
    source = "ongoing"
    if (goingViewHolder == null) {
      goingViewHolder = GoingViewHolder(context, replaceViewTool)
    }
    goingViewHolder?.bindGame(stepGameItem)
    onStepsUpdated(stepHelper.getCurrentStepCount())
  }

  /**
   * The presenter is passed in so the join holder can start actions from its own views.
   */
  override fun showJoinState(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    source = "sign"
    ongoing = false
    if (joinViewHolder == null) {
      joinViewHolder = JoinViewHolder(context, replaceViewTool, presenter)
    }
    joinViewHolder?.bindCost(stepGameItem)
  }

  /**
   * Not guarded by destroyed; it only clears ongoing.
   */
  override fun showContent() {
    ongoing = false
  }

  /**
   * A null item shows nothing and logs nothing. The page-view event is logged after showDialog.
   */
  override fun showPrize(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    if (stepGameItem == null) {
      return
    }
    // ensureDialog returns the cached dialog or a new one; the also block stores it in the field
    // before the builder calls reconfigure it.
    ensureDialog(prizeArrivedNoGameDialog).also { prizeArrivedNoGameDialog = it }
      .setTopAwardImage(R.drawable.step_game_dialog_top_award)
      .setTitleText(R.string.step_game_dialog_title_prize)
      .setPrize("+${stepGameItem.reward_amount}")
      .setContent(R.string.step_game_dialog_content_completed)
      .setConfirmText(R.string.step_game_dialog_cancel_check_coins)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog -> dialog.dismiss() })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        navigateTo("NoTomorrowGamePrizeArrivedDialog")
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "check_coins",
          "p2"
        )
        dialog.dismiss()
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logPrizePopup(
      "pv",
      "regular",
      "",
      "p2"
    )
  }

  /**
   * Prize popup with a split line and two actions. Confirm opens tomorrow's game; cancel goes to
   * the task center.
   */
  override fun showPlayers(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    if (stepGameItem == null) {
      return
    }
    // The split text multiplies cost by reward_amount; for example, cost 10 and reward_amount 3
    // display "30".
    ensureDialog(prizeArrivedDialog).also { prizeArrivedDialog = it }
      .setTopAwardImage(R.drawable.step_game_dialog_top_award)
      .setTitleText(R.string.step_game_dialog_title_prize)
      .setPrize("+${stepGameItem.reward_amount}")
      .setContent(R.string.step_game_dialog_content_completed)
      .setSplitText(
        context.getString(
          R.string.step_game_dialog_split,
          (stepGameItem.cost * stepGameItem.reward_amount).toString()
        )
      )
      .setConfirmText(R.string.step_game_dialog_confirm_next_step)
      .setCancelText(R.string.step_game_dialog_cancel_check_coins)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog -> dialog.dismiss() })
      .setCancelListener(CancelListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        navigateTo("")
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "check_coins",
          "p1"
        )
      })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        // Joins the next day's game through the presenter, using STDbUtils' tomorrow date.
        presenter?.openGame(context, STDbUtils.getTomorrowDate())
        StepGameOptRecordHelper.logHomeStepJoinClick("PrizeArrivedDialog", "regular")
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "next_step",
          "p1"
        )
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logPrizePopup(
      "pv",
      "regular",
      "",
      "p1"
    )
  }

  /**
   * Every task-center jump from this view goes through here; the key tells the task center which
   * popup sent the user.
   */
  private fun navigateTo(key: String) {
    STNavigator.startTaskCenter(key)
  }

  /**
   * Failure popup for a non-null item. It shows the same cost × reward_amount split as
   * showPlayers, and "try again" joins tomorrow's game.
   */
  override fun showStatus(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    if (stepGameItem == null) {
      return
    }
    ensureDialog(challengeFailedDialog).also { challengeFailedDialog = it }
      .setCupImage(R.drawable.step_game_dialog_cup_failed)
      .setTitleText(R.string.step_game_dialog_title_oops)
      .setContent(R.string.step_game_dialog_content_failed)
      .setSplitText(
        context.getString(
          R.string.step_game_dialog_split,
          (stepGameItem.cost * stepGameItem.reward_amount).toString()
        )
      )
      .setConfirmText(R.string.step_game_dialog_confirm_try_again)
      .setCancelText(R.string.step_game_dialog_cancel_later)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "close",
          "p3"
        )
      })
      .setCancelListener(CancelListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "later",
          "p3"
        )
      })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        presenter?.openGame(context, STDbUtils.getTomorrowDate())
        StepGameOptRecordHelper.logHomeStepJoinClick("ChallengeFailedDialog", "regular")
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "try_again",
          "p3"
        )
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logPrizePopup(
      "pv",
      "regular",
      "",
      "p3"
    )
  }

  /**
   * No null check, since the item is never read. Confirm leads to the challenge page instead of
   * the task center.
   */
  override fun showDate(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    ensureDialog(challengeFailedNotEnoughCoinDialog).also { challengeFailedNotEnoughCoinDialog = it }
      .setCupImage(R.drawable.step_game_dialog_cup_failed)
      .setTitleText(R.string.step_game_dialog_title_oops)
      .setContent(R.string.step_game_dialog_content_failed)
      .setConfirmText(R.string.step_game_dialog_confirm_check_more)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog -> dialog.dismiss() })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        jumpToChallengePage()
        StepGameOptRecordHelper.logPrizePopup(
          "click",
          "regular",
          "check_more",
          "p4"
        )
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logPrizePopup(
      "pv",
      "regular",
      "",
      "p4"
    )
  }

  /**
   * The split here multiplies cost by player_count, not reward_amount; for example, cost 10 and
   * player_count 50 display "500".
   */
  override fun showCost(stepGameItem: StepGameItem?) {
    if (destroyed) {
      return
    }
    if (stepGameItem == null) {
      return
    }
    ensureDialog(challengeCompletedDialog).also { challengeCompletedDialog = it }
      .setCupImage(R.drawable.step_game_dialog_cup_complete)
      .setTitleText(R.string.step_game_dialog_title_complete)
      .setContent(R.string.step_game_dialog_content_tomorrow)
      .setSplitText(
        context.getString(
          R.string.step_game_dialog_split,
          (stepGameItem.cost * stepGameItem.player_count).toString()
        )
      )
      .setConfirmText(R.string.step_game_dialog_confirm_next_step)
      .setCancelText(R.string.step_game_dialog_cancel_check_coins)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog -> dialog.dismiss() })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        presenter?.openGame(context, STDbUtils.getTomorrowDate())
        StepGameOptRecordHelper.logHomeStepJoinClick("ChallengeCompletedDialog", "regular")
        StepGameOptRecordHelper.logCompletePopup(
          "click",
          "regular",
          "next_step",
          "dialog2"
        )
      })
      .setCancelListener(CancelListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        navigateTo("ChallengeCompletedDialog")
        StepGameOptRecordHelper.logCompletePopup(
          "click",
          "regular",
          "check_coins",
          "dialog2"
        )
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logCompletePopup(
      "pv",
      "regular",
      "",
      "dialog2"
    )
  }

  /**
   * Completion popup without a split line; confirm goes to the task center.
   */
  override fun hideLoading() {
    if (destroyed) {
      return
    }
    ensureDialog(challengeCompletedNotGameDialog).also { challengeCompletedNotGameDialog = it }
      .setCupImage(R.drawable.step_game_dialog_cup_complete)
      .setTitleText(R.string.step_game_dialog_title_complete)
      .setContent(R.string.step_game_dialog_content_tomorrow)
      .setConfirmText(R.string.step_game_dialog_confirm_keep_earning_coins)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        StepGameOptRecordHelper.logCompletePopup(
          "click",
          "regular",
          "close",
          "dialog3"
        )
      })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        navigateTo("ChallengeCompletedNotGameDialog")
        StepGameOptRecordHelper.logCompletePopup(
          "click",
          "regular",
          "keep_earning_coins",
          "dialog3"
        )
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logCompletePopup(
      "pv",
      "regular",
      "",
      "dialog3"
    )
  }

  /**
   * Completion popup whose confirm leads to the challenge page, logged as "dialog1".
   */
  override fun showEmptyState() {
    if (destroyed) {
      return
    }
    ensureDialog(challengeCompletedCoinInsufficientDialog).also { challengeCompletedCoinInsufficientDialog = it }
      .setCupImage(R.drawable.step_game_dialog_cup_complete)
      .setTitleText(R.string.step_game_dialog_title_complete)
      .setContent(R.string.step_game_dialog_content_tomorrow)
      .setConfirmText(R.string.step_game_dialog_confirm_check_more)
      .setCloseListener(CloseListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        StepGameOptRecordHelper.logCompletePopup(
          "click",
          "regular",
          "close",
          "dialog1"
        )
      })
      .setConfirmListener(ConfirmListener<StepGameAdDialog> { dialog ->
        dialog.dismiss()
        jumpToChallengePage()
        StepGameOptRecordHelper.logCompletePopup(
          "click",
          "regular",
          "check_more",
          "dialog1"
        )
      })
      .also {
        it.showDialog()
      }
    StepGameOptRecordHelper.logCompletePopup(
      "pv",
      "regular",
      "",
      "dialog1"
    )
  }

  /**
   * Navigates at once, with no destroyed check.
   */
  override fun showLoading() {
    navigateTo("PrizeCheckCoins")
  }

  /**
   * Records "banner" as the current tab, then posts SWITCH_RANKING and then
   * JUMP_TO_CHALLENGE_PAGE, in that order, on the default EventBus.
   */
  private fun jumpToChallengePage() {
    StepDataSyncWatchHandler.getInstance().setCurrentTab("banner")
    EventBus.getDefault().post(MessageEvent.SWITCH_RANKING)
    EventBus.getDefault()
      .post(MessageEvent.JUMP_TO_CHALLENGE_PAGE)
  }

  /**
   * Does not store its result; each caller assigns it to its own field. The !! throws if
   * DialogFactory returns null.
   */
  private fun ensureDialog(dialog: StepGameAdDialog?): StepGameAdDialog {
    return dialog ?: DialogFactory.create(context, StepGameAdDialog::class.java)!!
  }
}
