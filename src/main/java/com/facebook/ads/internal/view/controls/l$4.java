/*
 * Click listener for the play/pause control l, whose body is run through ClickAspect as an AspectJ
 * join point via l$4$AjcClosure1. The closure calls onClick_aroundBody0, which reads the attached
 * video view's state: from PREPARED, IDLE, PAUSED or PLAYBACK_COMPLETED it calls a with
 * USER_STARTED, from STARTED it calls a(true). The toggle shown by l is not touched here; it
 * follows the play, pause and resume events l listens for.
 */
package com.facebook.ads.internal.view.controls;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class l$4
implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final l this$0;

    static {
        l$4.ajc$preClinit();
    }

    l$4(l playButtonView) {
        this.this$0 = playButtonView;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", l$4.class);
        String[] stringArray = new String[]{"1", "onClick", "com.facebook.ads.internal.view.f.c.l$4", "android.view.View", "arg0", "", "void"};
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(stringArray[0], stringArray[1], stringArray[2], stringArray[3], stringArray[4], stringArray[5], stringArray[6]), 0);
    }

    static final void onClick_aroundBody0(l$4 this0, View view, JoinPoint joinPoint) {
        // No video view, no action.
        if (this0.this$0.getVideoView() == null) {
            return;
        }
        // The four start-like cases share one body by falling through.
        switch (this0.this$0.getVideoView().getState()) {
            case PREPARED: 
            case IDLE: 
            case PAUSED: 
            case PLAYBACK_COMPLETED: {
                this0.this$0.getVideoView().a(com.facebook.ads.internal.view.f.a.a.USER_STARTED);
                break;
            }
            case STARTED: {
                this0.this$0.getVideoView().a(true);
                break;
            }
            // Every other state leaves the video view untouched.
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.a();
        Object[] objectArray = new Object[]{this, view, joinPoint};
        l$4$AjcClosure1 closure = new l$4$AjcClosure1(objectArray);
        aspect.a(closure.linkClosureAndJoinPoint(69648));
    }
}
