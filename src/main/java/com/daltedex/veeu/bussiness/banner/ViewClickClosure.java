/*
 * Around closure for BannerVideoPlayer clicks. Its state holds the player, the clicked view and
 * the join point, in that order. When run, it ignores its argument and calls handleViewClick.
 */
package com.daltedex.veeu.bussiness.banner;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewClickClosure extends AroundClosure {
    public ViewClickClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BannerVideoPlayer player = (BannerVideoPlayer) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        BannerVideoPlayer.handleViewClick(player, view, joinPoint);
        return null;
    }
}
