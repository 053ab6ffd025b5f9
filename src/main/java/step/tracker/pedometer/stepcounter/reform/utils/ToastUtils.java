/*
 * Both overloads take the application context from BaseApplication and show a short toast. They do
 * nothing when that context is null.
 */
package step.tracker.pedometer.stepcounter.reform.utils;

import android.content.Context;
import android.widget.Toast;

import step.tracker.pedometer.stepcounter.BaseApplication;

/**
 * Short toasts in the application's context, so they show from any screen.
 */
public class ToastUtils {

    public static void showToast(int resId) {
        Context context = BaseApplication.getAppContext();
        // A null context drops the message quietly, with no exception and no fallback.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String text) {
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
