/*
 * Closure that ClickAspect runs to finish a group click: it unpacks the holder, view and join
 * point from its state array and calls GroupViewHolder.onClickBody with them.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object holder = this.state[0];
        Object view = this.state[1];
        Object point = this.state[2];
        GroupViewHolder.onClickBody((GroupViewHolder) holder, (View) view, (JoinPoint) point);
        return null;
    }
}
