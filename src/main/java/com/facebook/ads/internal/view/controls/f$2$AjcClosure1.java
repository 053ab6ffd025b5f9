/*
 * AspectJ around-closure for f$2 clicks: run unpacks listener, view and join point in the order
 * f$2.onClick stores them and calls the real click body.
 */
package com.facebook.ads.internal.view.controls;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class f$2$AjcClosure1
extends AroundClosure {
    public f$2$AjcClosure1(Object[] objectArray) {
        super(objectArray);
    }

    @Override
    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        f$2.onClick_aroundBody0((f$2)objectArray2[0], (View)objectArray2[1], (JoinPoint)objectArray2[2]);
        return null;
    }
}
