/*
 * Contract for a pull-to-refresh header. It is told each move delta together with the layout
 * manager, is asked on release whether to act, and is told when refreshing completes. The integer
 * constants name its states, with 0 as the normal state.
 */
package com.daltedex.veeu.feeds.view.widget;

import com.daltedex.veeu.base.widget.BaseLayoutManager;

public interface IRefreshHeader {
    public int STATE_RELEASE_TO_REFRESH = 1;
    public int STATE_REFRESHING = 2;
    public int STATE_NORMAL = 0;
    public int STATE_MORE_FUN = 3;
    public int STATE_HAVING_MORE_FUN = 4;
    public int STATE_DONE = 5;
    public int STATE_FULL_SCREEN = 6;
    public int STATE_FORCE_SHOW = 7;

    /**
     * RefreshableView移动时回调
     * @param delta 移动的距离
     */
    void onMove(int delta, BaseLayoutManager baseLayoutManager);
    /**
     * Pull状态下，松开时回调
     */
    boolean onReleaseAction();
    /**
     * Refreshing状态时回调
     * @param msg 需要提示的信息
     */
    void onRefreshComplete(String msg);

    void onHeaderVisibilityChange(boolean falseStartAnimation);
}
