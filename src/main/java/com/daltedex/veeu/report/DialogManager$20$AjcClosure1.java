/*
 * Carries a DialogManager$20 click into ClickAspect's around advice, so the advice can run the
 * original click body when it proceeds.
 */
package com.daltedex.veeu.report;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialogManager$20$AjcClosure1 extends AroundClosure {
    public DialogManager$20$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the array packed in onClick rather than the args parameter.
        Object[] closureState = this.state;
        DialogManager$20.onClick_aroundBody0((DialogManager$20) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
