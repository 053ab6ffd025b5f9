/*
 * Keeps the listener, view and join point, in that order, so the around advice can call
 * DismissClickListener.onClickBody with them.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class DismissClickClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        DismissClickListener.onClickBody(this.state[0] as DismissClickListener, this.state[1] as View, this.state[2] as JoinPoint)
        return null
    }
}
