/*
 * Static helpers for the host's action driver: one hands a toast's action to PresentationManager,
 * one opens an installed app by package name, and one decides whether a download may start. Both
 * package checks use the package manager's launch intent, so an app without a launcher entry
 * counts as not installed.
 */
package com.daltedex.presentation.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.presentation.sdk.PresentationManager;

/**
 * The work behind the host's action driver.
 */
public class ActionDriverHelper {

    /** Carries out the toast's action. */
    public static void handleAction(Context context, String toastId) {
        PresentationManager.performAction(toastId);
    }

    /**
     * Opens the app named by module when it is installed; false when it isn't.
     */
    public static boolean launchApp(Context context, String road, String command, String module, String relativeAdId) {
        if (module == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(module);
        if (intent == null) {
            return false;
        }
        // The context may not be an activity, so starting the app needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A download may go ahead when its URL is a web address and the app (productId) isn't
     * installed yet.
     */
    public static boolean verifyApp(Context context, String adId, String downloadUrl, String productId, String s1) {
        if (downloadUrl == null) {
            return false;
        }
        String scheme = Uri.parse(downloadUrl).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        // A null productId skips the installed check; e.g. an https URL for an app that already
        // has a launch intent gives false.
        return productId == null || context.getPackageManager().getLaunchIntentForPackage(productId) == null;
    }
}
