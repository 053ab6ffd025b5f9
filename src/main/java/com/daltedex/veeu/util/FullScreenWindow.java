/*
 * Holds a single focusable popup window, match-parent in both directions by default, which callers
 * fill with a view and show at the top-left of an activity's decor view. init must run before
 * setView and show, which do nothing until a window exists. Calling init again dismisses the shown
 * window and replaces it.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/** One popup window over the whole screen that shows a given view (the refresh header's operation image). */
public class FullScreenWindow {
    private static final FullScreenWindow sInstance = new FullScreenWindow();
    private PopupWindow mWindow;
    private FrameLayout mContainer;
    /**
     * Remembered so that a window built by a later init keeps sizes set earlier.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public static FullScreenWindow getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        dismiss();
        mContainer = new FrameLayout(context);
        // The true argument makes the popup focusable; the transparent background leaves only the
        // view visible.
        mWindow = new PopupWindow(mContainer, mWidth, mHeight, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setView(View view) {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    public void setScreenWidth(int width) {
        mWidth = width;
        if (mWindow != null) mWindow.setWidth(width);
    }

    public void setScreenHeight(int height) {
        mHeight = height;
        if (mWindow != null) mWindow.setHeight(height);
    }

    public void show(Context context) {
        // Any non-Activity context is ignored, since the popup needs an activity window to anchor
        // to.
        if (mWindow != null && context instanceof android.app.Activity) {
            View root = ((android.app.Activity) context).getWindow().getDecorView();
            mWindow.showAtLocation(root, Gravity.TOP | Gravity.START, 0, 0);
        }
    }

    public void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
}
