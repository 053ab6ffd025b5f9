/*
 * A single shared instance holds one view and its size. show attaches that view to an activity's
 * content frame, and dismiss detaches it from whatever parent it has. The enable flag gates only
 * show, and turning it off also detaches the view.
 */
package com.daltedex.veeu.reward.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.veeu.util.ContextUtil;

/**
 * The floating reward ball: one view laid over the current activity's content at the bottom
 * right, shown only while enabled.
 */
public class FloatWindow {
    private static final FloatWindow sInstance = new FloatWindow();
    private View mView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mEnable;
    private boolean mDismissFromImmersion;

    public static FloatWindow getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Detaches any shown view before dropping the reference, because a dropped view could no
        // longer be found and removed.
        dismiss();
        mView = null;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        // Enabling does not show the view; a later show call is needed for that.
        if (!enable) {
            dismiss();
        }
    }

    public void setDismissFromImmersion(boolean dismissFromImmersion) {
        mDismissFromImmersion = dismissFromImmersion;
    }

    private boolean isShowing() {
        // A view still attached to another activity counts as showing, so show in a new activity
        // does nothing until dismiss has run.
        return mView != null && mView.getParent() != null;
    }

    public void show(Context context) {
        Activity activity = ContextUtil.scanForActivity(context);
        // Each check makes the call a no-op: the ball is disabled, no view is set, no activity is
        // behind the context, or the view is already attached.
        if (!mEnable || mView == null || activity == null || isShowing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // android.R.id.content is a FrameLayout in a standard window, so FrameLayout params apply;
        // the width and height set earlier are read only here, on each show.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight, Gravity.BOTTOM | Gravity.END);
        content.addView(mView, lp);
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
