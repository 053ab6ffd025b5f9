/*
 * Slides a wide background bitmap left by 4 pixels per timer tick and jumps it back to zero after
 * one display width. startPanning drives a timer whose ticks post message 1001 to a handler. The
 * handler changes offsetX and redraws, and onDraw paints the bitmap at that offset. stopPanning
 * halts the ticks, and release also clears queued messages.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import step.tracker.pedometer.stepcounter.R;
import com.daltedex.coolocationlib.service.cache.HMCustomTimer;
import step.tracker.pedometer.stepcounter.utils.WeakRefHandler;

/**
 * 实现背景左右移动的View
 * 通过Timer和Handler来修改偏移量，实现动画
 */
public class PanningImageView extends AppCompatImageView {
    private double offsetX = 0;
    private Bitmap bitmap;
    private HMCustomTimer timer;
    private WeakRefHandler handler;

    public PanningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int displayWidth = dm.widthPixels;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.step_game_going_bg);
        // The bitmap is scaled to twice the display width and 150 dp tall. Shifted by up to one
        // display width, it still spans a view as wide as the display.
        bitmap = Bitmap.createScaledBitmap(bmp, 2 * displayWidth, dpToPx(150), true);
        handler = new WeakRefHandler(message -> {
            if (message.what == 1001) {
                // On a 1080-pixel display, the offset goes 0, -4, -8 and so on to -1080 after 270
                // ticks, and the next tick resets it to 0.
                if (offsetX <= -displayWidth) {
                    offsetX = 0;
                } else {
                    offsetX -= 4;
                }
            }
            invalidate();
            return false;
        });
    }

    /**
     * 开启Timer
     */
    public void startPanning() {
        if (handler == null) {
            return;
        }
        if (timer == null) {
            timer = new HMCustomTimer();
        }
        // A running timer is stopped first, so a repeated call restarts the same timer object
        // rather than creating another.
        if (timer.isRunning()) {
            timer.stop();
        }

        timer.setDelegate(() -> {
            sendScrollMessage();
        });
        timer.start(0, 100);
    }

    /**
     * Timer的执行工作是通过Handler来和UI线程同步
     */
    private void sendScrollMessage() {
        handler.sendEmptyMessage(1001);
    }

    /**
     * 停止Timer
     */
    public void stopPanning() {
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    public void release() {
        stopPanning();
        if (handler != null) {
            // Tick messages already queued are removed, so none of them moves the offset after
            // release.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, (float) offsetX, 0, null);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
