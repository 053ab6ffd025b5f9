/*
 * Sends each toggle of the debug checkbox through the ClickAspect around-advice, then sets three
 * debug switches to the new checked state. onCheckedChanged builds an AspectJ JoinPoint from the
 * static part prepared when the class loads. It packs the listener, the button, the boxed flag and
 * the join point into a DebugCheckedClosure and hands that to aroundCheckedChange. The closure's
 * run then calls handleCheckedChanged. The static block fills the static part before any callback
 * can arrive, so onCheckedChanged never sees it unset.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.widget.CompoundButton;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.lannera.tool.netperform.NetPerformTools;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;

class DebugCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final TestActivity activity;

    DebugCheckedChangeListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is boxed because a JoinPoint's argument list holds objects; the closure
        // unboxes it again before calling the handler.
        JoinPoint jp = Factory.makeJP(onCheckedChangedJoinPoint, this, this,
                buttonView, Conversions.booleanObject(isChecked));
        ClickAspect.getInstance().aroundCheckedChange(new DebugCheckedClosure(
                new Object[]{this, buttonView, Conversions.booleanObject(isChecked), jp}).linkClosureAndJoinPoint(69648));
    }

    static final void handleCheckedChanged(DebugCheckedChangeListener _this, CompoundButton buttonView,
                          boolean isChecked, JoinPoint jp) {
        // All three switches get the same flag, so checking turns each one on and unchecking turns
        // each one off.
        bbase.Ext.setDebugMode(isChecked);
        HiUsageRecorder.setDebug(isChecked);
        NetPerformTools.setDebug(isChecked);
    }

    private static JoinPoint.StaticPart onCheckedChangedJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory metalProvider = new Factory("TestActivity.java", DebugCheckedChangeListener.class);
        // The join point is described as executing the public onCheckedChanged(CompoundButton,
        // boolean) declared on TestActivity$2, so advice sees it under that type name rather than
        // under this class.
        onCheckedChangedJoinPoint = metalProvider.makeSJP("method-execution", metalProvider.makeMethodSig("1", "onCheckedChanged", "step.tracker.pedometer.stepcounter.activity.TestActivity$2", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 199);
    }
}
