/*
 * Carries click arguments through ClickAspect; running it calls FeedsDetailView.onClickBody with
 * the detail view, clicked view and join point held in state slots 0 to 2.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedsDetailView.onClickBody((FeedsDetailView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
