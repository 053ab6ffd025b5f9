/*
 * Builds a non-focusable overlay window description anchored at the bottom end corner, together
 * with an empty frame to show in it. Binding marks a popup as playing, and both closing and
 * destruction take the frame off the screen and clear that mark.
 */
package com.daltedex.veeu.bussiness.popup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Owns the floating window a popup player plays in; the player moves it through params and
 * windowManager and talks to it through the binder. It holds no playlist, so the next video and
 * the way back to immersion both close the popup.
 */
public class PopupVideoService extends Service {
    /**
     * Static so other code can check for a running popup without binding; volatile so the latest
     * write is seen from any thread.
     */
    private static volatile boolean sPlaying;

    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public FrameLayout popupLayout;

    public static boolean isPlaying() {
        return sPlaying;
    }

    public class PopupBinder extends Binder {
        public PopupVideoService getService() {
            return PopupVideoService.this;
        }

        public void returnImmersion(int position) {
            closeVideo();
        }

        public void playNextVideo() {
            closeVideo();
        }

        public void closeVideo() {
            // WindowManager.removeView throws for a view that is not attached, so it is called
            // only while the frame has a parent.
            if (popupLayout != null && popupLayout.getParent() != null) {
                windowManager.removeView(popupLayout);
            }
            sPlaying = false;
            // A bound service is only destroyed once it is stopped and no client remains bound.
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // From Android O on, apps must use the application overlay type; older versions take the
        // phone type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With bottom and end gravity, the x and y offsets count from the bottom end corner.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        popupLayout = new FrameLayout(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        sPlaying = true;
        return new PopupBinder();
    }

    @Override
    public void onDestroy() {
        if (popupLayout != null && popupLayout.getParent() != null) {
            windowManager.removeView(popupLayout);
        }
        sPlaying = false;
        super.onDestroy();
    }
}
