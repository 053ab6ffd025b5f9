/*
 * Closes the test screen when the toolbar back button is clicked, after routing the click through
 * ClickAspect. onClick builds a JoinPoint from the static part prepared when the class loads. It
 * wraps the listener, the view and the join point in a ToolbarBackClickClosure and passes that to
 * aroundViewClick. The closure's run then calls handleClick, which finishes the owning activity.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ToolbarBackClickListener implements View.OnClickListener {
    final TestActivity activity;

    ToolbarBackClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint pointCut = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspectOf = ClickAspect.getInstance();
        ToolbarBackClickClosure toolbarBackClickClosure = new ToolbarBackClickClosure(new Object[]{this,
                v, pointCut});
        aspectOf.aroundViewClick(toolbarBackClickClosure.linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Only the listener's activity is used; the view and join point are ignored.
     */
    static final void handleClick(ToolbarBackClickListener toolbarBackClickListener, View view, JoinPoint jp) {
        toolbarBackClickListener.activity.finish();
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory monolithProvider = new Factory("TestActivity.java", ToolbarBackClickListener.class);
        // The join point is described as the public onClick(View) of TestActivity$1, so advice
        // reports it under that type name.
        onClickJoinPoint = monolithProvider.makeSJP("method-execution", monolithProvider.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.activity.TestActivity$1", "android.view.View", "v", "", "void"), 111);
    }
}
