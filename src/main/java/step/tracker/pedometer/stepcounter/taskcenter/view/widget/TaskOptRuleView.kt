/*
 * Runs the first-time introduction of the task rule panel and its help icon, keyed on two
 * persisted boolean flags read through BaseSPHandler. On the first run the panel slides in, and
 * the icon pops up after the slide ends. The first flag is saved only once the slide-in ends.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler

class TaskOptRuleView(var ruleLayout: RelativeLayout?, var helpImage: ImageView?) {

    fun playRuleHelpAnimation() {
        if (!BaseSPHandler.getInstance().getBoolean("FLOWER_TASK_RULE_HELP_TIP", false)) {
            helpImage?.visibility = View.GONE
            ruleLayout?.visibility = View.VISIBLE
            // Slides horizontally from one full own width to the right into place over 1000 ms; Y
            // does not move.
            val slideIn =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f
                )
            slideIn.duration = 1000
            slideIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    helpImage?.visibility = View.VISIBLE
                    // Grows the icon from 10% to full size about its own centre over 500 ms.
                    val scaleUp =
                        ScaleAnimation(
                            0.1.toFloat(),
                            1.toFloat(),
                            0.1.toFloat(),
                            1.toFloat(),
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                        )
                    scaleUp.duration = 500
                    helpImage?.startAnimation(scaleUp)
                    // Written only here, after the slide-in completes, so later calls take one of
                    // the branches below instead of replaying the intro.
                    BaseSPHandler.getInstance().putBoolean("FLOWER_TASK_RULE_HELP_TIP", true)
                }
            })
            ruleLayout?.startAnimation(slideIn)
        } else if (BaseSPHandler.getInstance().getBoolean("FLOWER_TASK_RULE_HELP_TIP_CLICK", false)) {
            helpImage?.visibility = View.VISIBLE
            ruleLayout?.visibility = View.GONE
        } else {
            helpImage?.visibility = View.VISIBLE
            ruleLayout?.visibility = View.VISIBLE
        }
    }
}
