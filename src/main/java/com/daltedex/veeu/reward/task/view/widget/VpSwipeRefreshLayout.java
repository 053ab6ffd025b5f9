/*
 * Swipe-to-refresh layout that stops intercepting once a drag turns out mostly horizontal, so a
 * sideways-scrolling child keeps the gesture. DOWN records the start point and clears the flag.
 * Each MOVE compares the distance from that point against the touch slop. Once the flag is set,
 * every later MOVE in the gesture returns false without measuring, until UP or CANCEL resets it.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout 事件分发：
 * <p>
 * 内容如果是 ViewPager，横向拖动时不拦截事件，交给 ViewPager 处理。
 */

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Device-scaled distance, in pixels, that a finger must move before the motion counts as a
     * drag.
     */
    private final int mTouchSlop;
    private float startX;
    private float startY;
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下时的坐标
                startY = ev.getY();
                startX = ev.getX();
                // 初始化标记
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;//释放
                break;

            case MotionEvent.ACTION_MOVE:

                if (mIsVpDragger) {
                    return false;// 该动作已确定交给ViewPager处理
                }

                // 获取当前手指位置
                float endY = ev.getY();
                float endX = ev.getX();
                // Example with slop 16 and start (100,100): a move to (120,105) gives dx 20 and dy
                // 5, so the drag is horizontal. A move to (110,130) gives dx 10, which stays below
                // the slop, so the superclass decides.
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);

                // 若X轴滑动距离大于mTouchSlop且大于Y轴滑动距离
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    // 将标记位设为true，并让父容器不要拦截该动作（在ViewPager上滑动时，不要刷新）
                    mIsVpDragger = true;
                    return false;
                }
                break;
        }
        // 交给默认处理
        return super.onInterceptTouchEvent(ev);
    }
}
