/*
 * Click listener for the close button on the load-failure view. Each click is wrapped in an
 * AspectJ join point and passed through ClickAspect.aroundViewClick. The actual body, which
 * finishes the activity, runs in handleCloseClick through the closure.
 */
package com.daltedex.tark.windmill;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LuckyWindmillLoadActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LuckyWindmillLoadActivity this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LuckyWindmillLoadActivity.java", LuckyWindmillLoadActivity$3.class);
        // The static part describing onClick is built once in the static initializer and reused
        // for every click's join point.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.tark.windmill.LuckyWindmillLoadActivity$3", "android.view.View", "v", "", "void"), 83);
    }

    LuckyWindmillLoadActivity$3(LuckyWindmillLoadActivity activity) {
        this$0 = activity;
    }

    static final void handleCloseClick(LuckyWindmillLoadActivity$3 listener, View view, JoinPoint point) {
        // Skips finish when the activity is already finishing.
        if (!listener.this$0.isFinishing()) {
            listener.this$0.finish();
        }
    }

    @Override
    public void onClick(View v2) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v2);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = {this, v2, point};
        // the click runs through the tracing aspect, which invokes handleCloseClick via the closure
        aspect.aroundViewClick(new LuckyWindmillLoadActivity$3$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
