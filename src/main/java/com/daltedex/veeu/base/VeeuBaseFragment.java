/*
 * Folds resume, pause, the user-visible hint and hidden changes into one visibility state, and
 * calls onFragmentVisible or onFragmentInvisible only when that state flips. A fragment counts as
 * visible only while it is resumed, hinted visible and not hidden.
 */
package com.daltedex.veeu.base;

import android.support.v4.app.Fragment;

/** A fragment told when it becomes visible to the user and when it stops being so. */
public class VeeuBaseFragment extends Fragment {
    private boolean mVisible;

    public void onFragmentVisible() {
    }

    public void onFragmentInvisible() {
    }

    private void dispatch(boolean visible) {
        // Repeated signals, such as a hint set twice or a pause after an invisible hint, are
        // dropped here.
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored; onResume then decides.
        if (isResumed()) {
            dispatch(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatch(!hidden && getUserVisibleHint());
        }
    }
}
