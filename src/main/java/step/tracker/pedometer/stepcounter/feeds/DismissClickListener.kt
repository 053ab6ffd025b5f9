/*
 * Handles the OK button of EnterFeedsRewardDialog. onClick builds a join point from the static
 * part, which the companion creates once, and passes a closure to ClickAspect, which calls
 * onClickBody. That body records a usage event and then dismisses the dialog.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.view.View
import com.daltedex.business.bbase
import com.daltedex.matrix.tracer.click.ClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class DismissClickListener(private val dialog: EnterFeedsRewardDialog) : View.OnClickListener {
    companion object {
        @JvmStatic
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoints()
        }

        @JvmStatic
        private fun initJoinPoints() {
            val factory = Factory("EnterFeedsRewardDialog.kt", DismissClickListener::class.java)
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "step.tracker.pedometer.stepcounter.feeds.EnterFeedsRewardDialog\$1", "android.view.View", "it", "", "void"), 19)
        }

        @JvmStatic
        internal fun onClickBody(`this`: DismissClickListener, view: View, joinPoint: JoinPoint) {
            // The event is recorded on every click, before the dialog is dismissed.
            bbase.getUsage().recordEvent("clickEnterFeedsRewardDialogBtn")

            `this`.dialog.dismiss()
        }
    }

    override fun onClick(view: View) {
        // The click body runs through ClickAspect so the click gets tracked
        val joinPoint = Factory.makeJP(clickJoinPoint, this, this, view)
        ClickAspect.getInstance().aroundViewClick(DismissClickClosure(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }
}
