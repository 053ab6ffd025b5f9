/*
 * Contract for a callback that is told when an animation has finished.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower.anim

interface AnimListenerAdapter {
    fun onAnimationFinished()
}
