/*
 * Handles the close button on FeedsLoginFragment. onClick builds a join point from the static
 * part, which the companion creates once, and passes a closure to ClickAspect, which runs
 * onClickBody with the listener, view and join point.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.view.View
import com.daltedex.business.bbase
import com.daltedex.matrix.tracer.click.ClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class CloseClickListener(private val fragment: FeedsLoginFragment) : View.OnClickListener {
    companion object {
        @JvmStatic
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoints()
        }

        @JvmStatic
        private fun initJoinPoints() {
            val factory = Factory("FeedsLoginFragment.kt", CloseClickListener::class.java)
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "step.tracker.pedometer.stepcounter.feeds.FeedsLoginFragment\$onActivityCreated\$2", "android.view.View", "it", "", "void"), 33)
        }

        @JvmStatic
        internal fun onClickBody(`this`: CloseClickListener, view: View, joinPoint: JoinPoint) {
            // With no attached activity the click does nothing, so no usage event is recorded
            // either.
            if (`this`.fragment.activity != null) {
                bbase.getUsage().recordEvent("Feeds_Login_Dialog_Close")
                // Finishing the host activity closes the whole login screen, not just the
                // fragment.
                `this`.fragment.activity!!.finish()
            }
        }
    }

    override fun onClick(view: View) {
        // The click body runs through ClickAspect so the click gets tracked
        val joinPoint = Factory.makeJP(clickJoinPoint, this, this, view)
        ClickAspect.getInstance().aroundViewClick(CloseClickClosure(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }
}
