/*
 * Clips the image to a rounded rectangle whose four corner radii come from XML attributes. A
 * nonzero radius2 applies to all four corners. Otherwise each corner reads its own attribute,
 * defaulting to 0. onDraw rebuilds the clip path on every draw and then lets the base class draw
 * inside it.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import step.tracker.pedometer.stepcounter.taskcenter.R;

public class RoundImageView2 extends AppCompatImageView {

    /**
     * In pixels. A value of 0 means the per-corner attributes are used instead.
     */
    private float cornerRadius = 0.0f;

    private float leftTopRadius;
    private float rightTopRadius;
    private float rightBottomRadius;
    private float leftBottomRadius;
    private Paint paint;
    private Path clipPath;

    public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView2);
        // getDimensionPixelSize converts the dimension to whole pixels.
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView2_radius2, 0);
        if (cornerRadius == 0.0f) {
            leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView2_radius_left_top, 0);
            rightTopRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView2_radius_right_top, 0);
            rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView2_radius_right_bottom, 0);

            leftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView2_radius_left_bottom, 0);
        } else {
            leftTopRadius = rightTopRadius = cornerRadius;
            leftBottomRadius = rightBottomRadius = cornerRadius;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        // Below API 18, canvas clipPath is not supported with hardware acceleration, so the view
        // falls back to a software layer.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public RoundImageView2(Context context) {
        this(context, null);
    }


    public RoundImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Clipping happens only when every radius is smaller than both the width and the height.
        // For example, a view 40 px wide with a 50 px radius draws unclipped.
        if (width > leftTopRadius && width > leftBottomRadius && width > rightTopRadius && width > rightBottomRadius) {
            if (height > leftTopRadius && height > leftBottomRadius && height > rightTopRadius && height > rightBottomRadius) {
                // The Path is reused between draws so onDraw does not allocate a new one each
                // time.
                if (clipPath == null) {
                    clipPath = new Path();
                } else {
                    clipPath.reset();
                }
                // The path starts just after the top-left curve and runs clockwise. Each corner is
                // a quadratic curve with the corner point as its control point, so the corners
                // approximate a circular arc rather than trace one.
                clipPath.moveTo(leftTopRadius, 0);
                clipPath.lineTo(width - rightTopRadius, 0);
                clipPath.quadTo(width, 0, width, rightTopRadius);
                clipPath.lineTo(width, height - rightBottomRadius);
                clipPath.quadTo(width, height, width - rightBottomRadius, height);
                clipPath.lineTo(leftBottomRadius, height);
                clipPath.quadTo(0, height, 0, height - leftBottomRadius);
                clipPath.lineTo(0, leftTopRadius);
                clipPath.quadTo(0, 0, leftTopRadius, 0);
                canvas.clipPath(clipPath);
            }
        }
        super.onDraw(canvas);
    }


}
