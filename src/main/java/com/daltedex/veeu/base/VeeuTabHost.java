/*
 * Extends a fragment tab host so that a listener can veto tab selection. A repeated tap on the
 * current tab goes to a listener instead of selecting the tab again. After each switch, the index
 * of the previously selected tab is passed to a listener. mLastTabIndex holds the last selected
 * index and starts at -1.
 */
package com.daltedex.veeu.base;

import android.content.Context;
import android.util.AttributeSet;

public class VeeuTabHost extends VeeuFragmentTabHost {


    private int mLastTabIndex = -1;
    private OnRepeatClickTabListener onRepeatClickTabListener;
    private OnTabClickInterceptListener onTabClickInterceptListener;
    private OnTabUnselectedListener onTabUnselectedListener;

    public VeeuTabHost(Context context) {
        super(context);
    }

    public VeeuTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRepeatClickTabListener(OnRepeatClickTabListener onTabClickListener) {
        this.onRepeatClickTabListener = onTabClickListener;
    }

    public void setOnTabClickInterceptListener(OnTabClickInterceptListener listener) {
        this.onTabClickInterceptListener = listener;
    }

    public void setOnTabUnselectedListener(OnTabUnselectedListener listener) {
        this.onTabUnselectedListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {

        if (onTabClickInterceptListener != null) {
            if (onTabClickInterceptListener.onTabClickIntercept(index)) {
                return;
            }
        }

        // && binds tighter than ||. So the tab switches when the index differs from a known last
        // tab, or differs from the current tab, or no repeat listener is set. Example: current and
        // last are both 2, 2 is tapped and a listener is set; all three tests are false, so
        // onRepeatClickTab(2) runs.
        if (index != mLastTabIndex && mLastTabIndex != -1 || getCurrentTab() != index || onRepeatClickTabListener == null) {
            super.setCurrentTab(index);
            if(onTabUnselectedListener != null){
                // Receives the old index, which is -1 on the first selection.
                onTabUnselectedListener.onTabUnselected(mLastTabIndex);
            }
            mLastTabIndex = index;

        } else {
            onRepeatClickTabListener.onRepeatClickTab(index);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
    }

    public interface OnRepeatClickTabListener {
        void onRepeatClickTab(int index);
    }

    public interface OnTabClickInterceptListener {

        boolean onTabClickIntercept(int index);
    }

    public interface OnTabUnselectedListener {
        void onTabUnselected(int index);
    }

}
