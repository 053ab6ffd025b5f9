/*
 * A TextureView that shrinks one side of the space it is offered so that the video's aspect ratio
 * holds. setVideoSize stores the size and asks for a layout only when the size actually changes.
 * onMeasure then fits the video inside the offered width and height.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

/** The shared video surface; it keeps the video's aspect ratio inside the space it is given. */
public class MediaResizeTextureView extends TextureView {
    private Point mVideoSize;
    private boolean mHasUpdated;

    public MediaResizeTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(Point videoSize) {
        // Null and equal sizes are ignored, so repeated size reports cause no extra layout passes.
        if (videoSize != null && !videoSize.equals(mVideoSize)) {
            mVideoSize = videoSize;
            requestLayout();
        }
    }

    /** Marks that a frame has been drawn, so the surface holds a picture. */
    public void setHasUpdated() {
        mHasUpdated = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size known, or any zero, the view keeps the full offered size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (mVideoSize != null && mVideoSize.x > 0 && mVideoSize.y > 0 && width > 0 && height > 0) {
            // Cross-multiplied in long to compare ratios without overflow. For a 1920x1080 video
            // in 1080x1920 space, 1920*1920 > 1080*1080, so the height becomes 1080*1080/1920 =
            // 607, giving 1080x607.
            if ((long) mVideoSize.x * height > (long) width * mVideoSize.y) {
                height = (int) ((long) width * mVideoSize.y / mVideoSize.x);
            } else {
                // The video is taller than the space, so the width shrinks instead; for 720x1280
                // in 1080x1080 space, width = 1080*720/1280 = 607.
                width = (int) ((long) height * mVideoSize.x / mVideoSize.y);
            }
        }
        setMeasuredDimension(width, height);
    }
}
