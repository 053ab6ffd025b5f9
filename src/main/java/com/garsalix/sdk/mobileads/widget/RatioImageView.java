/*
 * An image view that, after each measure with a new width, sets its layout height to keep a fixed
 * width-to-height ratio.
 */
package com.garsalix.sdk.mobileads.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private int ratioWidth;
    private int ratioHeight;
    private int lastWidth;

    public RatioImageView(Context context) {
        super(context);
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        this.ratioWidth = widthRatio;
        this.ratioHeight = heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Comparing with the last width stops a loop, since the relayout this triggers measures
        // the same width again.
        if (width != lastWidth) {
            // The task is posted so that the layout params change after the current measure pass,
            // not during it.
            post(resizeTask);
        }
        lastWidth = width;
    }

    private Runnable resizeTask = new Runnable() {
        @Override
        public void run() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // The params are changed and a layout is requested, so the new height is applied.
            lp.width = getMeasuredWidth();
            // Example: a 16:9 ratio and a width of 1080 give 9 / 16 * 1080 = 607.5, which is
            // truncated to 607.
            lp.height = (int) (ratioHeight * 1.0 / ratioWidth * lp.width);
            requestLayout();
        }
    };
}
