/*
 * Keeps the listener, view and join point, in that order, so the around advice can run
 * CloseClickListener's click body.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CloseClickClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        CloseClickListener.onClickBody(this.state[0] as CloseClickListener, this.state[1] as View, this.state[2] as JoinPoint)
        return null
    }
}
