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
				(RateUtils$1) ((Object[]) state)[0],
				(View) ((Object[]) state)[1],
				(JoinPoint) ((Object[]) state)[2]);
		return null;
	}
}
