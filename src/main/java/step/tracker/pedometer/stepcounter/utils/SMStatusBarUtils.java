/*
 * Sets the status bar colour, transparency and icon shade on a window. Each setter edits the
 * decor's system UI flags by OR or AND. That keeps the flags set by the others, so initStatusBar
 * can chain transparency with dark icons.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, transparency and icon style.
 */
public class SMStatusBarUtils {

    /**
     * Draws the layout behind a transparent status bar with dark icons.
     */
    public static void initStatusBar(Window window) {
        setTransparentStatusBar(window);
        setLightStatusBar(window, true);
    }

    public static void applyStatusBar(Activity activity) {
        initStatusBar(activity.getWindow());
    }

    public static void setTransparentStatusBar(Window window) {
        // Below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would draw a system scrim over the colour set below.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN lets the content draw under the status bar. LAYOUT_STABLE keeps
            // the insets steady when bars are shown or hidden.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * light true gives dark icons for a light background; false gives white icons.
     */
    public static void setLightStatusBar(Window window, boolean light) {
        // Icon shading is only possible from M on; older systems keep white icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * whiteFontColor true shows white status bar text, false dark text.
     */
    public static void setStatusBarStyle(Window window, boolean whiteFontColor) {
        setLightStatusBar(window, !whiteFontColor);
    }

    public static int getStatusBarHeight(Context context) {
        // The system's own dimension is looked up by name. If it is missing, the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
