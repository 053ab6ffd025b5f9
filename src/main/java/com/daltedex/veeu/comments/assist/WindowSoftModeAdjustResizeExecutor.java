/*
 * Resizes the activity's content view to the window's visible height whenever a global layout pass
 * shows that height has changed, such as when the soft keyboard shows or hides. The listener holds
 * a reference to the executor, which keeps it alive.
 */
package com.daltedex.veeu.comments.assist;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听布局变化，将Activity内容View的高度调整为窗口当前可见区域的高度（例如软键盘弹出或收起时）.
 */
public class WindowSoftModeAdjustResizeExecutor {
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a height.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 为{@code activity}的内容View注册布局监听.
     */
    public static void assistActivity(Activity activity) {
        new WindowSoftModeAdjustResizeExecutor(activity);
    }

    private WindowSoftModeAdjustResizeExecutor(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // setContentView must already have run, because the first child of the content frame is
        // the view being resized.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // This works out to usableHeightNow. For example, a root of 1920 and a visible height
            // of 1200 give a difference of 720 and a height of 1920 - 720 = 1200.
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // From API 21 on, the bottom of the visible frame is used, which also counts the area
        // above its top; older versions use the frame's own height.
        return (Build.VERSION.SDK_INT < 21) ? (r.bottom - r.top) : r.bottom;
    }
}
