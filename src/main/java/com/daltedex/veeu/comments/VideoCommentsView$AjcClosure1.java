/*
 * Holds the comments view, the clicked View and the join point captured at a click, and when the
 * click aspect proceeds, hands them to the view's real click handler.
 */
package com.daltedex.veeu.comments;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoCommentsView$AjcClosure1 extends AroundClosure {
    public VideoCommentsView$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        // The state array is read in the order onClick filled it: view, clicked View, join point;
        // the args parameter is not used.
        Object[] state = this.state;
        VideoCommentsView.onClick_aroundBody0((VideoCommentsView) state[0], (View) state[1], (JoinPoint) state[2]);
        // The handler returns void, so the closure has no value to pass back to the aspect.
        return null;
    }
}
