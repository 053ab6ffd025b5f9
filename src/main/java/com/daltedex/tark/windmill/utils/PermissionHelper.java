/*
 * Checks for overlay-window permission and detects MIUI. hasSystemAlertWindow asks the support
 * PermissionChecker, hasOverlayPermission calls AppOpsManager.checkOp through reflection with op
 * 24 on API 19 and above, and isMiui reads a system property by running getprop in a child
 * process. Failures are logged or printed and turned into false or null rather than thrown.
 */
package com.daltedex.tark.windmill.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

    /**
     * A result of 0 is PERMISSION_GRANTED; any exception counts as not granted.
     */
    public static boolean hasSystemAlertWindow(Context context) {
           try {
               return PermissionChecker.checkSelfPermission(context,"android.permission.SYSTEM_ALERT_WINDOW") == 0;
           } catch (Exception e) {
               e.printStackTrace();
               return false;
           }
    }

    /**
     * Returns the first line getprop prints, or null on any exception or when the output has no
     * line. The finally block closes the reader when an exception skips the close inside the try.
     */
    private static String getSystemProperty(String propName) {
        BufferedReader input = null;

        String value;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            value = line;
        } catch (Exception e) {
            Log.e("PermissionHelper", "Unable to read sysprop " + propName, e);
            return null;
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("PermissionHelper", "Exception while closing InputStream", e);
                }
            }

        }

        return value;
    }

    /**
     * A null or empty property value means not MIUI.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Below API 19 the permission is taken as granted and this returns true without asking.
     */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT >= 19?checkAppOp(context, 24):true;
    }

    @TargetApi(19)
    private static boolean checkAppOp(Context context, int op) {
        boolean ret = false;
        if(Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsMgr = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);

            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Object result = method.invoke(appOpsMgr, new Object[]{Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()});
                int mode = ((Integer)result).intValue();
                ret = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }

            return ret;
        } else {
            return false;
        }
    }
}
