/*
 * Wraps a close-button click as an AspectJ around closure: run unpacks the stored listener, view
 * and join point from state and calls handleCloseClick, returning null.
 */
package com.daltedex.business.func.permissionguide;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionGuideManagerImpl$1$AjcClosure1 extends AroundClosure {
    public PermissionGuideManagerImpl$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        PermissionGuideManagerImpl$1.handleCloseClick((PermissionGuideManagerImpl$1)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
