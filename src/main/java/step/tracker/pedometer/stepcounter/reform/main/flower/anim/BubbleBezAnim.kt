/*
 * Plays five floating coin animations in a row, passing startView and endView to each and fading
 * each later one further. startSequence posts five messages to a handler on a fixed timetable. The
 * handler takes the AnimParam out of each message and runs one animation with that alpha. Only the
 * last message carries removeView, so only the final animation gets a finish callback, which may
 * detach startView and then notifies listener.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower.anim

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup

import step.tracker.pedometer.stepcounter.R

class BubbleBezAnim(
        private val container: ViewGroup,
        private val startView: View,
        private val endView: View
) {
    private val messageWhat = 1
    private val duration = 600L
    /**
     * Handler's no-argument constructor binds it to the looper of the thread that creates this
     * object, so every frame runs on that thread.
     */
    private val handler = CHandler()
    private val coinIcon = R.drawable.main_opt_task_coins
    var listener: AnimListenerAdapter? = null
    var removeViewOnEnd = true

    fun startSequence() {
        // Drops frames still queued from an earlier call so two sequences don't interleave;
        // animations that have already started keep running.
        cancelPendingMessages()
        startView.visibility = View.INVISIBLE

        scheduleFrame(1f, 0)
        scheduleFrame(.8f, 150)
        scheduleFrame(.6f, 300)
        scheduleFrame(.5f, 450)
        // Frames run at 0, 150, 300, 450 and 600 ms with alpha 1, .8, .6, .5 and .3, and only this
        // last one triggers the end callback.
        scheduleFrame(.3f, 600, true)
    }

    fun cancelPendingMessages() {
        // A null token removes every message and callback queued on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun scheduleFrame(progress: Float, delay: Long, removeView: Boolean = false) {
        val msg = Message.obtain(handler, messageWhat).also {
            it.obj = AnimParam().apply {
                this.removeView = removeView
                this.progress = progress
            }
        }
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay)
        } else {
            handler.sendMessage(msg)
        }
    }

    private fun runFloatingAnim(alpha: Float, removeView: Boolean) {
        val animation = FloatingIntoAnimation(container, coinIcon)
        animation.setAlpha(alpha)
        animation.setDuration(duration)
        val context = container.context
        // Earlier frames get no listener, so within one sequence startView is detached and
        // listener is told only once.
        if (removeView) {
            animation.setAnimListener(object : AnimListenerAdapter {
                override fun onAnimationFinished() {
                    if (removeViewOnEnd) {
                        (startView.parent as? ViewGroup)?.removeView(startView)
                    }
                    listener?.onAnimationFinished()
                }
            })
        }
        animation.playFloatingAnimation(context, startView, endView)
    }

    class AnimParam {
        var progress: Float = 1f
        var removeView = false
    }

    inner class CHandler : Handler() {
        override fun handleMessage(msg: Message) {
            val param = msg?.obj
            if (param is AnimParam) {
                runFloatingAnim(param.progress, param.removeView)
            }
        }
    }
}
