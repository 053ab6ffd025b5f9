/*
 * Handles taps on the home level icon. When the class loads, it prepares one static join-point
 * part describing onClick(View). Each onClick builds a join point from that part, packs the
 * listener, view and join point into a closure and hands the closure to the click aspect. When the
 * closure runs, onLevelClicked records a usage event and opens the walking-level screen from the
 * owning fragment's activity.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;

class LevelClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final MainFragment fragment;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MainFragment.java", LevelClickListener.class);
        // The method signature names the listener by its runtime class name and describes a public
        // void onClick taking one View. Join points built from it report that method.
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.MainFragment$2",
                        "android.view.View", "v", "", "void"), 301);
    }

    LevelClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] state = new Object[]{this, view, joinPoint};
        aspectOf.aroundViewClick(new MainFragment$2$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The listener arrives as a parameter because the closure calls this static method. The
     * fragment reference is the one given to the constructor.
     */
    static final void onLevelClicked(LevelClickListener levelClickListener, View v, JoinPoint joinPoint) {
        bbase.getUsage().recordEventValue("Main_Level_Click", UsageConstant.getDefaultValue());
        STNavigator.startWalkingLevel(levelClickListener.fragment.getActivity());
    }
}
