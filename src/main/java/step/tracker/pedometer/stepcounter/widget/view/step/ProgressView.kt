/*
 * Abstract RelativeLayout base for step-progress widgets. Subclasses show goal and step progress,
 * a tip string and a goal label, and receive attach, detach and release calls from whatever hosts
 * them.
 */
package step.tracker.pedometer.stepcounter.widget.view.step

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class ProgressView @JvmOverloads constructor(context: Context?,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
  : RelativeLayout(context, attrs, defStyleAttr) {

  abstract fun setProgress(goal: Int, step: Int)
  abstract fun setStepTip(stringRes: Int)
  abstract fun setStepCount(stepGoal: Int, finished: Int, stepCount: Int)
  abstract fun setTargetStep(stepCount: Int)
  abstract fun onAttach()
  abstract fun onDetach()
  abstract fun release()

}
