/*
 * Listener for the later button; clicks pass through ClickAspect.aroundViewClick, whose closure
 * calls onLaterClicked. That opens the feedback email chooser and dismisses the dialog. It then
 * reports STYLE_ALTERNATE to RateUtils.rateClickListener and records the RATE_LATER event.
 */
package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class RateUtils$6 implements View.OnClickListener {
	final Dialog dialog;

	final Context context;

	RateUtils$6(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		initFactory();
	}

	private static void initFactory() {
		Factory factory = new Factory("RateUtils.java", RateUtils$6.class);
		clickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
		                  "com.daltedex.business.func.rate.RateUtils$6",
		                  "android.view.View", "v", "", "void"), 281);
	}

	@Override
	public void onClick(View v) {
		JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
		ClickAspect aspect = ClickAspect.getInstance();
		Object[] state = new Object[] { this, v, jp };
		aspect.aroundViewClick(new RateUtils$6$AjcClosure1(state)
				.linkClosureAndJoinPoint(69648));
	}

	static final void onLaterClicked(RateUtils$6 listener, View v,
			JoinPoint joinPoint) {
		// Uses the address stored by the most recent showDialog call, so a newer dialog's address
		// replaces this one's.
		RateUtils.sendFeedbackEmail(listener.context);
		RateUtils.dismissDialog(listener.dialog);
		if (RateUtils.rateClickListener != null) {
			RateUtils.rateClickListener.onRateSelected(RateManger.STYLE_ALTERNATE);
		}
		bbase.getUsage().recordEvent(
				"/B/RATE_LATER");
	}

}
