/*
 * A Robolectric shadow whose startCapture reads the real handler's private activity and listener
 * fields, renders the window into a bitmap and passes it to onCaptureSuccess before returning.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltedex.coomaplib.utils.ScreenImgCaptureHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the system's screen capture (MediaProjection), a device service Robolectric does not have:
 * a capture draws the activity's own window from the given top, covering the given share of its height.
 */
@Implements(ScreenImgCaptureHandler.class)
public class ShadowScreenCapture {

    @RealObject
    private ScreenImgCaptureHandler realHandler;

    @Implementation
    protected void startCapture(int left, int top, float heightPercent) {
        Activity activity = ReflectionHelpers.getField(realHandler, "activity");
        ScreenImgCaptureHandler.ScreenImgCaptureListener listener = ReflectionHelpers.getField(realHandler, "listener");
        View window = activity.getWindow().getDecorView();
        // Both sizes are kept at 1 or more because Bitmap.createBitmap rejects zero, as a window
        // not yet laid out would give. For example, heightPercent 0.5 of a 640 px window gives
        // 320.
        int width = Math.max(window.getWidth(), 1);
        int height = Math.max((int) (window.getHeight() * heightPercent), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by -left and -top puts the point (left, top) at the bitmap's origin.
        canvas.translate(-left, -top);
        window.draw(canvas);
        listener.onCaptureSuccess(bitmap);
    }
}
