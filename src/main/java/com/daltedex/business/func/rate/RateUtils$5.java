/*
 * Listener for the rate button, which is the fifth star's button in star mode; clicks pass through
 * ClickAspect.aroundViewClick, whose closure calls onRateClicked. That opens the store listing,
 * dismisses the dialog and reports STYLE_DEFAULT. In star mode it also records a five-star event
 * and reports rating 5. It always ends with the RATE_RATE event.
 */
package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class RateUtils$5 implements View.OnClickListener {
	final Context context;

	final Dialog dialog;

	RateUtils$5(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		initFactory();
	}

	private static void initFactory() {
		Factory factory = new Factory("RateUtils.java", RateUtils$5.class);
		clickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
		                  "com.daltedex.business.func.rate.RateUtils$5",
		                  "android.view.View", "v", "", "void"), 261);
	}

	@Override
	public void onClick(View v) {
		JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
		ClickAspect aspect = ClickAspect.getInstance();
		Object[] state = new Object[] { this, v, jp };
		aspect.aroundViewClick(new RateUtils$5$AjcClosure1(state)
				.linkClosureAndJoinPoint(69648));
	}

	static final void onRateClicked(RateUtils$5 listener, View v,
			JoinPoint joinPoint) {
		// dismissDialog checks isShowing, so a repeated click does not dismiss twice.
		RateUtils.openStorePage(listener.context);
		RateUtils.dismissDialog(listener.dialog);

		if (RateUtils.rateClickListener != null) {
			RateUtils.rateClickListener.onRateSelected(RateManger.STYLE_DEFAULT);
		}
		// Reads the static starMode at click time, so a change after the dialog was built affects
		// this branch.
		if (RateUtils.isStarMode()) {
			bbase.getUsage().recordEvent("/B/RATE_STAR_CLICK_5");
			if (RateUtils.starClickListener != null) {
				RateUtils.starClickListener.onStarSelected(5);
			}
		}
		bbase.getUsage().recordEvent("/B/RATE_RATE");
	}

}
