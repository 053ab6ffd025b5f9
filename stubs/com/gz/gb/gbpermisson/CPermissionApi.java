/*
 * Stand-in for the com.gz.gb.gbpermisson runtime-permission library (not served): a request reports
 * the permissions' current state, the granted ones to onGranted when all are held, else the missing
 * ones to onDenied; it shows no prompt of its own. openSettings opens the app's system settings.
 */
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CPermissionApi {

    public interface Action<T> {
        void onAction(T data);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action<List<String>> onGranted;
    private Action<List<String>> onDenied;

    private CPermissionApi(Activity activity) {
        this.activity = activity;
    }

    public static CPermissionApi with(Activity activity) {
        return new CPermissionApi(activity);
    }

    public CPermissionApi permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public CPermissionApi onGranted(Action<List<String>> action) {
        this.onGranted = action;
        return this;
    }

    public CPermissionApi onDenied(Action<List<String>> action) {
        this.onDenied = action;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (onGranted != null) {
                onGranted.onAction(Arrays.asList(permissions));
            }
        } else if (onDenied != null) {
            onDenied.onAction(denied);
        }
    }

    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
