/*
 * Implements ProgressView by inflating a layout that holds a CircleProgress ring, a rising
 * step-count text and a goal label, then forwarding updates to them. setProgress always refreshes
 * the ring, the count and the goal label. setStepCount refreshes the ring and the label only when
 * the goal differs from stepGoal, but always updates the count. The goal label shows either the
 * goal-complete string or a goal prefix followed by the formatted number. The attach, detach and
 * release hooks do nothing.
 */
package step.tracker.pedometer.stepcounter.widget.view.step

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.risenumbertextview.RiseNumberTextView

class ProgressInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : ProgressView(context, attrs, defStyleAttr) {

  private var stepTipView: TextView? = null
  private var circleProgress: CircleProgress? = null
  private var stepsView: RiseNumberTextView? = null
  private var goalView: RiseNumberTextView? = null
  /**
   * Starts at 0 and is not reassigned in this class, so setStepCount treats every nonzero goal as
   * changed.
   */
  private var stepGoal = 0

  init {
    View.inflate(context, R.layout.step_progress_view_new, this)

    initViews()
  }

  private fun initViews() {
    stepTipView = findViewById(R.id.step_count_tip)
    stepTipView?.typeface = FontHelper.loadTypeface(context, "fonts/CenturyGothic.ttf")
    circleProgress = findViewById(R.id.circle_progress)
    stepsView = findViewById(R.id.steps_rntv)
    stepsView?.setDuration(1000)
    goalView = findViewById(R.id.goal_step_tv)
    goalView?.setPrefix("+")

    // Runs after goalView is found, so the label shows a goal of 0 until a real goal arrives.
    setTargetStep(stepGoal)
  }

  override fun onAttach() {
  }

  override fun onDetach() {
  }

  override fun release() {
  }

  override fun setStepTip(stringRes: Int) {
    stepTipView?.setText(stringRes)
  }

  override fun setProgress(goal: Int, finished: Int) {
    circleProgress?.let {
      it.setMaxAndProgress(goal, finished)
    }
    stepsView?.setFromNumber(finished.toFloat())
    // Overwrites the shown text with the grouped form of finished.
    stepsView?.text = StringUtil.formatIntGrouped(finished)
    // The completion text replaces the goal string once the goal is reached.
    if (finished >= goal) {
      goalView?.text = resources.getString(R.string.goal_complete)
    } else {
      setTargetStep(goal)
    }
  }

  override fun setStepCount(stepGoal: Int, finished: Int, stepCount: Int) {
    if (stepGoal != this.stepGoal) {
      circleProgress?.let {
        it.setMaxAndProgress(stepGoal, finished)
      }
      if (finished >= stepGoal) {
        goalView?.text = resources.getString(R.string.goal_complete)
      } else {
        setTargetStep(stepGoal)
      }
    }
    // Runs whether or not the goal changed.
    stepsView?.setIntNumber(finished)
  }

  override fun setTargetStep(stepCount: Int) {
    // The label is the step_arc_goal string followed by the thousands-formatted count.
    val goalStr = resources.getString(R.string.step_arc_goal) + StringUtil.formatThousands("" + stepCount.toString())
    goalView?.text = goalStr
  }

}
