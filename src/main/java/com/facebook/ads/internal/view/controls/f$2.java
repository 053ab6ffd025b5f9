/*
 * Click listener for the sound toggle f, routed through ClickAspect as an AspectJ join point via
 * f$2$AjcClosure1. The closure's run calls onClick_aroundBody0, which sets the bound player's
 * volume from f.b() and then calls f.a() so the icon matches the new volume.
 */
package com.facebook.ads.internal.view.controls;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class f$2
implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final f this$0;

    static {
        f$2.ajc$preClinit();
    }

    f$2(f soundToggleView) {
        this.this$0 = soundToggleView;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", f$2.class);
        String[] stringArray = new String[]{"1", "onClick", "com.facebook.ads.internal.view.f.c.f$2", "android.view.View", "arg0", "", "void"};
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(stringArray[0], stringArray[1], stringArray[2], stringArray[3], stringArray[4], stringArray[5], stringArray[6]), 0);
    }

    static final void onClick_aroundBody0(f$2 this0, View view, JoinPoint joinPoint) {
        // If no player is bound, the click is ignored.
        if (this0.this$0.c_3 == null) {
            return;
        }
        // b() is true only when the volume is exactly 0, so a muted player goes to 1.0 and any
        // other level, e.g. 0.5, goes to 0.0.
        if (this0.this$0.b()) {
            this0.this$0.c_3.setVolume(1.0f);
        } else {
            this0.this$0.c_3.setVolume(0.0f);
        }
        // Called after the volume change so a() reads the new level when choosing the icon.
        this0.this$0.a();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.a();
        Object[] objectArray = new Object[]{this, view, joinPoint};
        f$2$AjcClosure1 closure = new f$2$AjcClosure1(objectArray);
        aspect.a(closure.linkClosureAndJoinPoint(69648));
    }
}
