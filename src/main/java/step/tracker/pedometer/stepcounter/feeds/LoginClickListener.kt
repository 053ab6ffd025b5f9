/*
 * Handles the login button on FeedsLoginFragment. onClick builds a join point from the static
 * part, which the companion creates once, and gives ClickAspect a closure that runs onClickBody.
 * The body records a usage event and then starts login through FeedsLoginFragment.login, which
 * calls the fragment's requireLogin.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.view.View
import com.daltedex.business.bbase
import com.daltedex.matrix.tracer.click.ClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class LoginClickListener(private val fragment: FeedsLoginFragment) : View.OnClickListener {
    companion object {
        @JvmStatic
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoints()
        }

        @JvmStatic
        private fun initJoinPoints() {
            val factory = Factory("FeedsLoginFragment.kt", LoginClickListener::class.java)
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "step.tracker.pedometer.stepcounter.feeds.FeedsLoginFragment\$onActivityCreated\$1", "android.view.View", "it", "", "void"), 29)
        }

        @JvmStatic
        internal fun onClickBody(`this`: LoginClickListener, view: View, joinPoint: JoinPoint) {
            // The event is recorded before login starts, so every tap is counted whatever the
            // login outcome.
            bbase.getUsage().recordEvent("Feeds_Login_Dialog_Click_Login")
            FeedsLoginFragment.login(`this`.fragment)
        }
    }

    override fun onClick(view: View) {
        // The click body runs through ClickAspect so the click gets tracked
        val joinPoint = Factory.makeJP(clickJoinPoint, this, this, view)
        ClickAspect.getInstance().aroundViewClick(LoginClickClosure(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }
}
