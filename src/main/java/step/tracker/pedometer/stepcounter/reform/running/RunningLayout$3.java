/*
 * Click listener on the lock ring. onClick does not act by itself. It builds a join point from the
 * static part prepared once in the static initializer, wraps this object, the view and that join
 * point in a RunningLayout$3$AjcClosure1, and hands the closure to ClickAspect.aroundViewClick.
 * The lock takes effect when that closure runs onLockClicked.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.reform.running.utils.RunningLockUtils;

class RunningLayout$3 implements View.OnClickListener {
    final RunningLayout layout;
    private static JoinPoint.StaticPart staticPart = null;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("RunningLayout.java", RunningLayout$3.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.reform.running.RunningLayout$3", "android.view.View", "v", "", "void"), 186);
    }

    RunningLayout$3(RunningLayout runningLayout) {
        this.layout = runningLayout;
    }

    /**
     * The lock flag is set and "lock" is reported even when showLockedState returns early because
     * the paused play button is visible.
     */
    static final void onLockClicked(RunningLayout$3 this$0, View v, JoinPoint joinPoint) {
        RunningLockUtils.setUiLocked(true);
        this$0.layout.showLockedState();
        GPSRunDataRecordHelper.reportRunningPageBtnClick("lock");
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(staticPart, (Object) this, (Object) this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // The element order must match the indexes that RunningLayout$3$AjcClosure1.run casts.
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        aspectOf.aroundViewClick(new RunningLayout$3$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
