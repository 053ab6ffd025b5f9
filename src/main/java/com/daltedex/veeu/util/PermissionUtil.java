/*
 * Checks and requests runtime permissions. checkSelfPermission uses Context.checkSelfPermission
 * from API 23 (M) onward, and PackageManager.checkPermission for the host package on older
 * versions. requestPermission runs each entry through that check and passes only the ungranted
 * ones to Activity.requestPermissions. The outcome arrives through the activity's permission
 * callback, tagged with the given requestCode.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private PermissionUtil() {

    }

    /**
     * A null context gives false. In debug mode the permission is checked twice: once to log the
     * value and once for the result.
     */
    public static boolean checkSelfPermission(final Context context, String permission) {
        if (TLog.DBG)
        {
            TLog.e(TAG, "checkSelfPermission: " + permission + " SDK_INT: " + Build.VERSION.SDK_INT);
        }

        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }

        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (TLog.DBG) {
                TLog.e(TAG, "condition: " + context.checkSelfPermission(permission));
            }

            result = context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;

        } else {
            if (TLog.DBG) {
                TLog.e(TAG, "condition: " + context.getPackageManager().checkPermission(permission, context.getPackageName()));
            }
            result = context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (TLog.DBG)
        {
            TLog.e(TAG, "result: " + result);
        }

        return result;
    }

    public static void requestPermission(final Activity activity, List<String> permissionList, int requestCode) {

        // A null or empty list returns at once and sends no request.
        if (permissionList == null || permissionList.size() == 0) {
            TLog.d(TAG, "requestPermission null");
            return;
        }

        TLog.d(TAG, "requestPermission start size:" + permissionList.size());
        List<String> permissionRequestList = new ArrayList<>();

        for (String permission : permissionList) {
            if (!PermissionUtil.checkSelfPermission(activity, permission)) {
                permissionRequestList.add(permission);
            }
        }

        TLog.d(TAG, "requestPermission request size:" + permissionRequestList.size());

        // If every permission is already granted, nothing is requested, so the activity's callback
        // is not invoked for this requestCode.
        if (permissionRequestList.size() > 0) {
            String[] requestSet = new String[permissionRequestList.size()];
            int i = 0;
            for (String request : permissionRequestList) {
                requestSet[i++] = request;
            }

            activity.requestPermissions(requestSet, requestCode);
        }

    }
}
