/*
 * Draws a picture through a matrix it manages itself. On the first layout after a new drawable,
 * the picture is scaled to cover the view and centred. Touches then add moves, scales and turns to
 * that same matrix. The summed turn is kept in rotation, so getImageRotation and getMatrixRect can
 * describe the picture without its turn. The last-point, distance and angle fields carry each
 * gesture from one event to the next.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture an avatar is cut from: it starts fitted to the view, and can be moved with one
 * finger and zoomed and turned with two.
 */
public class AvatarPickerImageView extends ImageView {
    private final Matrix imageMatrix = new Matrix();
    private float rotation;

    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    private boolean fitted;

    public AvatarPickerImageView(Context context) {
        this(context, null);
    }

    public AvatarPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing fitted makes the next layout fit the new picture, and requestLayout makes sure
        // that layout happens.
        fitted = false;
        rotation = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Fitting waits until there is both a drawable and a measured width. A drawable with no
        // intrinsic width, such as a plain ColorDrawable that reports -1, is never fitted.
        if (!fitted && d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            // Cover the view: the shorter side of the picture fills it.
            float scale = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            // Example: a 400 × 200 picture in a 300 × 300 view gives scale = max(0.75, 1.5) = 1.5.
            // The picture becomes 600 × 300 and shifts by (-150, 0) to stay centred.
            imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
            setImageMatrix(imageMatrix);
            fitted = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger sets the pinch baseline; a third finger
                // leaves the baseline unchanged.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2f;
                    float cy = (event.getY(0) + event.getY(1)) / 2f;
                    if (lastDistance > 0) {
                        // Both the scale and the turn pivot on the midpoint of the first two
                        // fingers. A zero baseline distance skips the scale, which avoids dividing
                        // by zero.
                        imageMatrix.postScale(d / lastDistance, d / lastDistance, cx, cy);
                    }
                    // atan2 returns radians in -π..π. When the angle crosses that boundary, the
                    // step jumps by about 2π, which is a full turn, so the picture looks the same.
                    imageMatrix.postRotate((float) Math.toDegrees(a - lastAngle), cx, cy);
                    rotation += a - lastAngle;
                    lastDistance = d;
                    lastAngle = a;
                } else {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // This rebases the drag on the finger that stays, so the next one-finger move
                // doesn't jump by the gap between the two fingers.
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            default:
                break;
        }
        // Returning true for every event, the down included, keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
    }

    /**
     * How far the picture is turned, in radians.
     */
    public double getImageRotation() {
        return rotation;
    }

    /**
     * Where the picture's unturned bounds lie in this view now.
     */
    public RectF getMatrixRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d == null) {
            return rect;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix unturned = new Matrix(imageMatrix);
        // Turning back by the summed angle about the view's centre gives a matrix without the
        // turn, so mapRect returns a plain rectangle.
        unturned.postRotate((float) -Math.toDegrees(rotation), getWidth() / 2f, getHeight() / 2f);
        unturned.mapRect(rect);
        return rect;
    }
}
