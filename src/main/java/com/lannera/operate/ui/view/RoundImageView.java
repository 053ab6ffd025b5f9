/*
 * Image view that clips its drawing to a rounded rectangle with a separate radius for each corner.
 * The constructor reads either one radius for all four corners or, when that is zero or absent,
 * four per-corner attributes, each as whole pixels. onDraw builds the outline from straight edges
 * and quadratic curves into a reused Path, clips the canvas to it, and then lets the superclass
 * draw the image inside the clip.
 */
package com.lannera.operate.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lannera.operate.R;

/**
 * <pre>
 *   app:radius="10dp"
 *   OR
 *   app:radius_left_top="1dp"
 *   app:radius_left_bottom="2dp"
 *   app:radius_right_top="3dp"
 *   app:radius_right_bottom="4dp"
 * </pre>
 */
public class RoundImageView extends AppCompatImageView {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Path clipPath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // getDimensionPixelSize gives an int pixel size, kept as float for the path math. For
        // example, 10dp at density 2 sets all four corners to 20. A 0 value, whether unset or
        // written as 0dp, falls through to the per-corner attributes.
        float radius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius, 0);
        if (radius == 0) {
            topLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius_left_top, 0);
            topRightRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius_right_top, 0);
            bottomRightRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius_right_bottom, 0);
            bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius_left_bottom, 0);
        } else {
            topLeftRadius = topRightRadius = bottomRightRadius = bottomLeftRadius = radius;
        }
        ta.recycle();

        // Below API 18, path clipping is not supported with hardware acceleration, so the view
        // draws in software there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = canvas.getWidth();
        final float height = canvas.getHeight();

        // Clipping happens only when every radius is strictly smaller than both the width and the
        // height; otherwise the image is drawn unclipped. Example: a 100 by 40 canvas with radius
        // 50 skips clipping because 50 is not below 40.
        if (width > topLeftRadius && width > bottomLeftRadius
                && width > topRightRadius && width > bottomRightRadius
                && height > topLeftRadius && height > bottomLeftRadius
                && height > topRightRadius && height > bottomRightRadius) {
            // The Path is created once and reset on later draws, which avoids an allocation on
            // every frame.
            if (clipPath == null) {
                clipPath = new Path();
            } else {
                clipPath.reset();
            }
            // The outline runs clockwise from the end of the top-left curve. Each corner's control
            // point is the canvas corner itself, so a radius of 0 gives a sharp corner. Example:
            // at 200 by 100 with radius 20, the top edge runs from 20 to 180 and then curves down
            // to (200, 20).
            clipPath.moveTo(topLeftRadius, 0);
            clipPath.lineTo(width - topRightRadius, 0);
            clipPath.quadTo(width, 0, width, topRightRadius);

            clipPath.lineTo(width, height - bottomRightRadius);
            clipPath.quadTo(width, height, width - bottomRightRadius, height);

            clipPath.lineTo(bottomLeftRadius, height);
            clipPath.quadTo(0, height, 0, height - bottomLeftRadius);

            clipPath.lineTo(0, topLeftRadius);
            clipPath.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(clipPath);
        }
        // Drawing after the clip means image pixels outside the rounded outline are not drawn.
        super.onDraw(canvas);
    }
}
