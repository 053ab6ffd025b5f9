/*
 * Closure handed to the click aspect. Its state holds the player, the clicked view and the join
 * point in that order, and run passes them to CommentsVideoPlayer.onClickBody and returns null.
 */
package com.daltedex.veeu.player;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommentsVideoPlayer.onClickBody((CommentsVideoPlayer) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
