/*
 * Click listener for one star of the five-star dialog; onClick hands a closure to
 * ClickAspect.aroundViewClick, which calls onStarClicked. For stars 0 to 3 it hides the stars
 * panel and the finger hint, hides the tapped star's rate button and shows the later button. It
 * then records a per-star usage event and reports a 1-based rating to RateUtils.starClickListener.
 */
package com.daltedex.business.func.rate;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class RateUtils$1 implements View.OnClickListener {
	/**
	 * Zero-based position assigned by the showDialog loop, 0 to 4.
	 */
	final int starIndex;

	final LinearLayout fingerLayout;

	final View starsPanel;

	final Button laterButton;

	RateUtils$1(int starIndex, LinearLayout fingerLayout, View starsPanel,
			Button laterButton) {
		this.starIndex = starIndex;
		this.fingerLayout = fingerLayout;
		this.starsPanel = starsPanel;
		this.laterButton = laterButton;
	}

	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		initFactory();
	}

	private static void initFactory() {
		Factory factory = new Factory("RateUtils.java", RateUtils$1.class);
		// Built once when the class loads and shared by the join points of every instance.
		clickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
		                  "com.daltedex.business.func.rate.RateUtils$1",
		                  "android.view.View", "v", "", "void"), 106);
	}

	@Override
	public void onClick(View v) {
		JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
		ClickAspect aspect = ClickAspect.getInstance();
		Object[] state = new Object[] { this, v, jp };
		aspect.aroundViewClick(new RateUtils$1$AjcClosure1(state)
				.linkClosureAndJoinPoint(69648));
	}

	static final void onStarClicked(RateUtils$1 listener,
			View view, JoinPoint joinPoint) {
		// Star index 4 skips this block and every later branch, so tapping the fifth star changes
		// nothing here. view is the tapped star's own layout, so the lookup below finds that
		// star's copy of guiding_rate_btn.
		if (listener.starIndex < 4) {
			listener.fingerLayout.clearAnimation();
			listener.starsPanel.setVisibility(View.GONE);
			listener.fingerLayout.setVisibility(View.INVISIBLE);
			listener.fingerLayout.removeAllViews();
			view.findViewById(R.id.guiding_rate_btn).setVisibility(
					View.GONE);
			listener.laterButton.setVisibility(View.VISIBLE);
		}

		switch (listener.starIndex) {
			case 0 :
				bbase.getUsage().recordEvent("/B/RATE_STAR_CLICK_1");
				break;
			case 1 :
				bbase.getUsage().recordEvent("/B/RATE_STAR_CLICK_2");
				break;
			case 2 :
				bbase.getUsage().recordEvent("/B/RATE_STAR_CLICK_3");
				break;
			case 3 :
				bbase.getUsage().recordEvent("/B/RATE_STAR_CLICK_4");
				break;

		}

		// Ratings are 1-based: starIndex 2 reports onStarSelected(3).
		if (RateUtils.starClickListener != null && listener.starIndex <= 3) {
			RateUtils.starClickListener.onStarSelected(listener.starIndex + 1);
		}
	}

}
