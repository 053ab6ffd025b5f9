/*
 * Stores the star listener, the clicked view and the join point in state so ClickAspect can run
 * RateUtils$1.onStarClicked when it proceeds.
 */
package com.daltedex.business.func.rate;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RateUtils$1$AjcClosure1 extends AroundClosure {
	public RateUtils$1$AjcClosure1(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		RateUtils$1.onStarClicked(
				(RateUtils$1) state[0],
				(View) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
