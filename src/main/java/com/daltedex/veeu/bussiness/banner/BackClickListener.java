/*
 * Handles the full-screen back button of a BannerVideoPlayer. onClick does not act directly: it
 * packs itself, the clicked view and a join point into a BackClickClosure and hands that to
 * ClickAspect. When the closure runs, handleBackClick calls outer.restoreFromFullScreen to put the
 * player back in its normal layout.
 */
package com.daltedex.veeu.bussiness.banner;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {

    final com.daltedex.veeu.bussiness.banner.BannerVideoPlayer outer;

    BackClickListener(BannerVideoPlayer videoPlayer) {
        outer = videoPlayer;
    }

    @Override
    public void onClick(View v) {
        // State order must match BackClickClosure.run, which casts index 0 to this listener, 1 to
        // the view and 2 to the join point.
        BackClickClosure videoPlayer = new BackClickClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)});
        ClickAspect.getInstance().aroundViewClick(videoPlayer.linkClosureAndJoinPoint(69648));
    }

    static final void handleBackClick(BackClickListener backClickListener, View v, JoinPoint joinPoint) {
        backClickListener.outer.restoreFromFullScreen();
    }

    /**
     * Set once by the static initializer before any click, since onClick passes it to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BannerVideoPlayer.java", BackClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.bussiness.banner.BannerVideoPlayer$2",
                        "android.view.View", "v", "", "void"), 259);
    }
}
