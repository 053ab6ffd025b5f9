/*
 * Click listener for the popup's back image that closes the popup video, but first wraps the click
 * in a join point and hands it to ClickAspect.aroundViewClick; when the aspect proceeds,
 * CloseClickClosure calls onClickBody with the listener, view and join point.
 */
package com.daltedex.veeu.player;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Closes the popup video; the click is routed through {@link ClickAspect} for tracing.
 */
class CloseClickListener implements View.OnClickListener {
    final PopupVideoPlayer outer;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    CloseClickListener(PopupVideoPlayer outer) {
        this.outer = outer;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PopupVideoPlayer.java", CloseClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.player.PopupVideoPlayer$1", "android.view.View", "v", "", "void"), 196);
    }

    static final void onClickBody(CloseClickListener listener, View v, JoinPoint joinPoint) {
        listener.outer.closePopupVideo();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] args = new Object[]{this, v, joinPoint};
        // The args order (listener, view, join point) must match the indexes CloseClickClosure.run
        // reads from its state.
        aspectOf.aroundViewClick(new CloseClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
