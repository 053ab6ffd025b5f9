/*
 * Shows toasts from any thread by posting the work to a main-looper handler, where each variant
 * builds its toast under a lock and shows it. All variants share one static toast.
 * showToastWithDuration always replaces it with a new plain centred toast, while the custom, icon,
 * title and bottom variants reuse the stored toast when one exists, resetting only its duration
 * and view. cancelToast cancels whichever toast was stored last.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import step.tracker.pedometer.stepcounter.taskcenter.R;

public class BaseToastUtil {

    /**
     * Bound to the main looper, so every posted show runs on the UI thread whichever thread made
     * the call.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Toast toast;

    /**
     * Guards the shared toast field while a variant replaces or reconfigures it.
     */
    private static final Object lock = new Object();

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike showToast, this checks only the message, so the context passed in must be non-null.
     */
    public static void showToastWithDuration(Context context, String msg, int duration) {
        if (TextUtils.isEmpty(msg) || handler == null) {
            return;
        }

        handler.post(() -> showToastNow(context, msg, duration));
    }

    private static void showToastNow(Context context, String msg, int duration) {

        synchronized (lock) {

            // A new toast replaces the stored one each time, so a later custom variant reuses this
            // centred toast.
            toast = Toast.makeText(context, msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @SuppressLint("ShowToast")
    public static void showCustomToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg) || handler == null) {
            return;
        }
        handler.post(() -> showCustomToastNow(context, msg));
    }

    private static void showCustomToastNow(Context context, String msg) {
        if (context == null) {
            return;
        }

        synchronized (lock) {

            // Gravity is set only when a toast is first created here; a reused toast keeps
            // whatever gravity it already had, centred or bottom.
            if (toast != null) {
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Returning here skips show, though the stored toast may already have been created or
            // had its duration changed.
            if (inflater == null) {
                return;
            }
            // Inflated with a null parent, so the root layout parameters of the toast layout are
            // not applied.
            View view = inflater.inflate(R.layout.layout_custom_toast_message, null);

            TextView tv = view.findViewById(R.id.tv_toast_custom_msg);
            tv.setText(msg);

            toast.setView(view);
            toast.show();
        }
    }

    @SuppressLint("ShowToast")
    public static void showIconToast(Context context, String msg, int iconResId) {
        if (TextUtils.isEmpty(msg) || handler == null) {
            return;
        }
        handler.post(() -> showIconToastNow(context, msg, iconResId));
    }

    private static void showIconToastNow(Context context, String msg, int iconResId) {

        if (context == null) {
            return;
        }

        synchronized (lock) {
            if (toast != null) {
                // The icon and title variants use the long duration; the plain custom and bottom
                // variants use the short one.
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            View view = inflater.inflate(R.layout.layout_custom_toast_icon_message, null);

            TextView tv = view.findViewById(R.id.tv_toast_custom_msg);
            ImageView icon = view.findViewById(R.id.icon);
            icon.setImageResource(iconResId);
            tv.setText(msg);
            toast.setView(view);

            toast.show();
        }
    }

    @SuppressLint("ShowToast")
    public static void showIconTitleToast(Context context, String title, String msg) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg) || handler == null) {
            return;
        }
        // The arguments are reordered here to match the worker method's msg-then-title parameter
        // order.
        handler.post(() -> showIconTitleToastNow(context, msg, title));
    }


    private static void showIconTitleToastNow(Context context, String msg,String title) {

        if (context == null) {
            return;
        }

        synchronized (lock) {
            if (toast != null) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            View view = inflater.inflate(R.layout.layout_custom_toast_icon_message_title, null);

            TextView tv = view.findViewById(R.id.tv_toast_custom_msg);
            tv.setText(msg);

            TextView tvTitle = view.findViewById(R.id.tv_toast_custom_msg_title);
            tvTitle.setText(title);

            toast.setView(view);
            toast.show();
        }
    }

    @SuppressLint("ShowToast")
    public static void showBottomToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg) || handler == null) {
            return;
        }
        handler.post(() -> showBottomToastNow(context, msg));
    }

    private static void showBottomToastNow(Context context, String msg) {

        if (context == null) {
            return;
        }

        synchronized (lock) {

            if (toast != null) {
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                // The y offset of 144 is in pixels from the bottom edge, and it applies only when
                // this method creates the toast.
                toast.setGravity(Gravity.BOTTOM, 0, 144);
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            View view = inflater.inflate(R.layout.layout_custom_toast_message, null);

            TextView tv = view.findViewById(R.id.tv_toast_custom_msg);
            tv.setText(msg);

            toast.setView(view);
            toast.show();
        }
    }


    /**
     * Runs on the calling thread without the lock or the handler, so a show still queued on the
     * handler can appear after this cancel.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
