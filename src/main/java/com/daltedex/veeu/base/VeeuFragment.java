/*
 * Times how long each fragment stays visible and reports the page start and end to PageTracker
 * under the subclass's simple class name. onCreate creates the stopwatch, each visible event
 * resets and restarts it, and each invisible event stops it and passes the elapsed time to
 * onPageEnd.
 */
package com.daltedex.veeu.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.usage.PageTracker;

public class VeeuFragment extends VeeuBaseFragment {

	private StopWatch stopWatch;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stopWatch = new StopWatch();
	}

	@Override
	public void onFragmentVisible() {
		Log.d("Trace", this.getClass().getSimpleName() + ".onFragmentVisible");
		// The null check covers a visible event that arrives before onCreate. Resetting first
		// makes each visible span start from zero instead of adding to the previous one.
		if (stopWatch != null) {
			stopWatch.reset();
			stopWatch.start();
		}
		PageTracker.onPageStart(getPageTag(), this);
	}

	@Override
	public void onFragmentInvisible() {
		Log.d("Trace", this.getClass().getSimpleName() + ".onFragmentInvisible");
		long duration = 0;
		// If the watch was never started, the end event is still sent, with a duration of 0.
		if (stopWatch != null && stopWatch.isStarted()) {
			stopWatch.stop();
			duration = stopWatch.getTime();
		}
		PageTracker.onPageEnd(getPageTag(), this, duration);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Uses the runtime class, so every subclass reports under its own name.
	 */
	private String getPageTag() {
		return this.getClass().getSimpleName();
	}
}
