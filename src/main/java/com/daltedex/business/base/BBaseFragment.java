/*
 * Reports each fragment to the app tracer as a page. onResume reports a page start only when the
 * fragment is also visible. setUserVisibleHint forwards visibility changes that happen while the
 * fragment is resumed, which is how pager fragments get reported. onPause always reports the end,
 * with the subclass's values. Every call is skipped while bbase.tracer() is still null before
 * init.
 */
package com.daltedex.business.base;

import android.support.v4.app.Fragment;

import com.daltedex.business.bbase;

import java.util.Map;

/**
 * Base of the app's fragments: reports each fragment as a page to the app tracer while it is
 * resumed and visible.
 */
public class BBaseFragment extends Fragment {
    /**
     * Two subclasses with the same simple name in different packages report as the same page
     * unless one overrides this.
     */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /** Values reported with this page's time when it ends; none by default. */
    public Map<String, Object> getFragmentTraceValues() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed but hidden fragment is not reported here; its start comes later through
        // setUserVisibleHint.
        if (getUserVisibleHint() && bbase.tracer() != null) {
            bbase.tracer().onPageResume(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bbase.tracer() != null) {
            bbase.tracer().onFragmentPause(this, getPageName(), getFragmentTraceValues());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && bbase.tracer() != null) {
            bbase.tracer().setFragmentVisible(this, getPageName(), isVisibleToUser);
        }
    }
}
