/*
 * A no-op base for Animator.AnimatorListener, so subclasses override only the callbacks they need.
 * onAnimationEnd alone takes a nullable Animator.
 */
package step.tracker.pedometer.stepcounter.ui.animate

import android.animation.Animator

@Suppress("PLUGIN_WARNING")
abstract class StepAniListener : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
