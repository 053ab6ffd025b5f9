/*
 * Click listener for the label in view e, whose body is run through ClickAspect as an AspectJ join
 * point rather than directly. onClick packs itself, the view and a join point into e$1$AjcClosure1
 * and passes the linked closure to the aspect's a method. The closure's run calls
 * onClick_aroundBody0, which reads the link string, the c_3 value and the d string from the owning
 * e.
 */
package com.facebook.ads.internal.view.controls;

import android.net.Uri;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class e$1
implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final e this$0;

    static {
        // The static join point part has to exist before the first click, so the class initializer
        // builds it.
        e$1.ajc$preClinit();
    }

    e$1(e clickThroughView) {
        this.this$0 = clickThroughView;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", e$1.class);
        String[] stringArray = new String[]{"1", "onClick", "com.facebook.ads.internal.view.f.c.e$1", "android.view.View", "arg0", "", "void"};
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(stringArray[0], stringArray[1], stringArray[2], stringArray[3], stringArray[4], stringArray[5], stringArray[6]), 0);
    }

    static final void onClick_aroundBody0(e$1 this0, View view, JoinPoint joinPoint) {
        // With no video view attached, a click does nothing: no event is sent and no handler is
        // looked up.
        if (this0.this$0.getVideoView() == null) {
            return;
        }
        Uri uri = Uri.parse(this0.this$0.a);
        // The Uri parsed from e.a is wrapped in an event and handed to the video view's event bus
        // before the handler is looked up.
        this0.this$0.getVideoView().getEventBus().a(new com.facebook.ads.internal.view.f.b.a(uri));
        com.facebook.ads.internal.a.b adClickHandler = com.facebook.ads.internal.a.c.a(this0.this$0.getContext(), this0.this$0.c_3, this0.this$0.d, uri, new HashMap<>());
        // The lookup can return null, in which case the click ends after the bus event.
        if (adClickHandler == null) return;
        adClickHandler.b();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.a();
        Object[] objectArray = new Object[]{this, view, joinPoint};
        e$1$AjcClosure1 closure = new e$1$AjcClosure1(objectArray);
        aspect.a(closure.linkClosureAndJoinPoint(69648));
    }
}
