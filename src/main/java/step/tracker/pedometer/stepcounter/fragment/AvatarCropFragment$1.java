/*
 * Handles the crop screen's left title button, which reports a cancelled crop. onClick builds a
 * join point from the static part prepared when the class loads. It packs the listener, view and
 * join point into an AvatarCropFragment$1$AjcClosure1 and hands it to ClickAspect.aroundViewClick.
 * The cancel logic in handleClick is reached through that closure.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AvatarCropFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final AvatarCropFragment fragment;

    AvatarCropFragment$1(AvatarCropFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AvatarCropFragment.java", AvatarCropFragment$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.AvatarCropFragment$1", "android.view.View", "v", "", "void"), 75);
    }

    static final void handleClick(AvatarCropFragment$1 clickListener, View v, JoinPoint point) {
        // The fragment's listener is null before onAttach finds an InteractionListener host and
        // after onDetach, so a click at those times does nothing.
        if(clickListener.fragment.listener != null) {
            clickListener.fragment.listener.onCropCancelled();
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = new Object[]{this, v, point};
        aspect.aroundViewClick((new AvatarCropFragment$1$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
    }

    static {
        // Runs when the class loads, before any instance exists, so clickJoinPoint is set before
        // onClick reads it.
        initJoinPoints();
    }
}
