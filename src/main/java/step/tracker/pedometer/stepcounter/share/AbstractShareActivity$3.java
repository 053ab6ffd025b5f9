/*
 * Click listener for the Instagram share button that sends each click through ClickAspect's around
 * advice. onClick builds a join point from a static part prepared once in the static initializer,
 * packs the listener, view and join point into a closure, and passes it to aroundViewClick. If the
 * advice proceeds, the closure calls handleClick, which calls shareToInstagram on the owning
 * activity.
 */
package step.tracker.pedometer.stepcounter.share;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AbstractShareActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart;
    final AbstractShareActivity shareActivity;


    static {
        initStaticPart();
    }

    AbstractShareActivity$3(AbstractShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AbstractShareActivity.java", AbstractShareActivity$3.class);
        // Describes onClick as a method execution with one View parameter named v and a void
        // return; it is built once and shared by every click.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.share.AbstractShareActivity$3", "android.view.View", "v", "", "void"), 67);
    }

    static final void handleClick(AbstractShareActivity$3 listener, View view, JoinPoint joinPoint) {
        listener.shareActivity.shareToInstagram();
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(staticPart, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] args = new Object[]{this, view, linkClosureAndJoinPoint};
        aspectOf.aroundViewClick(new AbstractShareActivity$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
