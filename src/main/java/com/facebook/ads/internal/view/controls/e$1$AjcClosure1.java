/*
 * AspectJ around-closure for e$1 clicks: run unpacks the saved state in the order e$1.onClick
 * stores it (listener, clicked view, join point) and calls the real click body.
 */
package com.facebook.ads.internal.view.controls;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class e$1$AjcClosure1
extends AroundClosure {
    public e$1$AjcClosure1(Object[] objectArray) {
        super(objectArray);
    }

    @Override
    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        e$1.onClick_aroundBody0((e$1)objectArray2[0], (View)objectArray2[1], (JoinPoint)objectArray2[2]);
        return null;
    }
}
