/*
 * Wraps one PopupWindow around an unparented layout and lets subclasses wire it up; placement
 * combines LayoutGravity's offsets with the caller's extra shift.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/** A popup of a given layout and size; subclasses find their views and bind their clicks. */
public abstract class CommonPopupWindow {
    private final View contentView;
    private final PopupWindow mInstance;

    public CommonPopupWindow(Context context, int layoutRes, int w, int h) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        mInstance = new PopupWindow(contentView, w, h, true);
        mInstance.setBackgroundDrawable(new ColorDrawable(0));
        mInstance.setOutsideTouchable(true);
        // These run inside the constructor, before a subclass's own field initializers; a value
        // they assign to a field that has an initializer is overwritten once the subclass
        // constructor continues.
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    /** Shows the popup by the anchor where the gravity says, moved by the extra offsets. */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int xmerge, int ymerge) {
        // Example: offsets {20, -70} with xmerge 0 and ymerge 5 drop the popup 20 px right of the
        // anchor's left edge and 65 px above its bottom edge.
        int[] offset = layoutGravity.getOffset(anchor, mInstance);
        mInstance.showAsDropDown(anchor, offset[0] + xmerge, offset[1] + ymerge);
    }
}
