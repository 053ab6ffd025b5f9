/*
 * AspectJ around-closure for l$4 clicks: run unpacks listener, view and join point in the order
 * l$4.onClick stores them and calls the real click body.
 */
package com.facebook.ads.internal.view.controls;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class l$4$AjcClosure1
extends AroundClosure {
    public l$4$AjcClosure1(Object[] objectArray) {
        super(objectArray);
    }

    @Override
    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        l$4.onClick_aroundBody0((l$4)objectArray2[0], (View)objectArray2[1], (JoinPoint)objectArray2[2]);
        return null;
    }
}
