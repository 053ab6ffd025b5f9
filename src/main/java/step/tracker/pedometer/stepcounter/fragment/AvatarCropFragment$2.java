/*
 * Handles the crop screen's right title button, which saves the crop. onClick builds a join point
 * from the static part set when the class loads. It wraps the listener, view and join point in an
 * AvatarCropFragment$2$AjcClosure1 and passes it to ClickAspect.aroundViewClick, which reaches
 * handleClick through that closure.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AvatarCropFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final AvatarCropFragment fragment;

    AvatarCropFragment$2(AvatarCropFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AvatarCropFragment.java", AvatarCropFragment$2.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.AvatarCropFragment$2", "android.view.View", "v", "", "void"), 85);
    }

    static final void handleClick(AvatarCropFragment$2 clickListener, View v, JoinPoint point) {
        // Delegates to saveCrop, which crops the shown image, writes it on a background task and
        // reports the file path to the fragment's listener.
        clickListener.fragment.saveCrop();
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = new Object[]{this, v, point};
        aspect.aroundViewClick((new AvatarCropFragment$2$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
    }

    static {
        initJoinPoints();
    }
}
