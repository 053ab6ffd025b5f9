/*
 * Wraps LinearLayoutManager with a switch that, while off, makes the RecyclerView treat the list
 * as not vertically scrollable.
 */
package com.daltedex.veeu.base.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A linear layout manager whose vertical scrolling can be switched off (while the refresh header animates). */
public class BaseLayoutManager extends LinearLayoutManager {
    private boolean mScrollEnable = true;

    public BaseLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
    }

    @Override
    public boolean canScrollVertically() {
        // Only narrows the base answer, so a horizontal list stays vertically unscrollable either
        // way.
        return mScrollEnable && super.canScrollVertically();
    }
}
