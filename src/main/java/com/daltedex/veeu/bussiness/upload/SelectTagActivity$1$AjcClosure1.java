/*
 * Wraps the saved arguments of a main-list category click in an AspectJ around-closure so the
 * click aspect can run the real handler body.
 */
package com.daltedex.veeu.bussiness.upload;

import android.view.View;
import android.widget.AdapterView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SelectTagActivity$1$AjcClosure1 extends AroundClosure {
    public SelectTagActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state array is read in the order the listener packed it: listener, adapter view,
        // view, boxed position, boxed id, join point.
        Object[] state = this.state;
        SelectTagActivity$1.onItemClick_aroundBody0((SelectTagActivity$1) state[0], (AdapterView) state[1], (View) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
