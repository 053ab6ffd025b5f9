/*
 * Draws a crop guide. A square 80% the size of size is centred within size, everything outside the
 * square's inscribed circle is dimmed, and a white ring is drawn on that circle. The square comes
 * from the size passed to the constructor, not from the measured view. The dimmed area, by
 * contrast, spans the view's real width and height. getCropRect returns the square so the picture
 * can be cut at the same place.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * The crop frame over an avatar picture: the square of the given size's middle, with the area
 * outside the circle inside it dimmed.
 */
public class AvatarRectView extends View {
    private static final float FRAME_RATIO = 0.8f;

    private final int size;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();

    public AvatarRectView(Context context, int size) {
        super(context);
        this.size = size;
        dimPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The 2 dp stroke is converted to pixels with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The square the picture is cut to, in this view's (and the picture view's) coordinates.
     */
    public Rect getCropRect() {
        // Example: size 500 gives side = 400 and left = 50, so the square is (50, 50, 450, 450).
        int side = (int) (size * FRAME_RATIO);
        int left = (size - side) / 2;
        return new Rect(left, left, left + side, left + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect crop = getCropRect();
        dimPath.reset();
        // With EVEN_ODD, the area covered by both the rectangle and the circle is left unfilled,
        // so only the part outside the circle is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addCircle(crop.exactCenterX(), crop.exactCenterY(), crop.width() / 2f, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawCircle(crop.exactCenterX(), crop.exactCenterY(), crop.width() / 2f, borderPaint);
    }
}
