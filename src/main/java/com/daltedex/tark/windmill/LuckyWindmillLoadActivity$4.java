/*
 * Click listener for the try-again button on the load-failure view. Each click is wrapped in an
 * AspectJ join point and routed through ClickAspect.aroundViewClick. The body runs in
 * handleRetryClick through the closure; it restarts loading on the owning activity and then tells
 * the shared listener.
 */
package com.daltedex.tark.windmill;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LuckyWindmillLoadActivity$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LuckyWindmillLoadActivity this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LuckyWindmillLoadActivity.java", LuckyWindmillLoadActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.tark.windmill.LuckyWindmillLoadActivity$4", "android.view.View", "v", "", "void"), 91);
    }

    LuckyWindmillLoadActivity$4(LuckyWindmillLoadActivity activity) {
        this$0 = activity;
    }

    static final void handleRetryClick(LuckyWindmillLoadActivity$4 listener, View view, JoinPoint point) {
        // startLoading resets the flags and timers and shows the loading view again before the
        // listener hears onRetry.
        listener.this$0.startLoading();
        if (LuckyWindmill.getListener() != null) {
            LuckyWindmill.getListener().onRetry();
        }
    }

    @Override
    public void onClick(View v2) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v2);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = {this, v2, point};
        // the click runs through the tracing aspect, which invokes handleRetryClick via the closure
        aspect.aroundViewClick(new LuckyWindmillLoadActivity$4$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
