/*
 * Wraps a guide-entry click as an AspectJ around closure: run unpacks the stored listener, view
 * and join point from state and calls handleGuideClick, returning null.
 */
package com.daltedex.business.func.permissionguide;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionGuideManagerImpl$3$AjcClosure1 extends AroundClosure {
    public PermissionGuideManagerImpl$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        PermissionGuideManagerImpl$3.handleGuideClick((PermissionGuideManagerImpl$3)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
