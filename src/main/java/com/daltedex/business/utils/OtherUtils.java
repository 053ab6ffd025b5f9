/*
 * Opens links with ACTION_VIEW from any context and prefers the store app when it is among the
 * handlers. openStoreListing builds a store listing URL for a package, with a referrer derived
 * from this app's package name; openUri takes any URI. Both check that some app resolves the
 * intent, pin it to the store package if that package can handle it, and start it in a new task.
 * No activity is started when nothing resolves.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.daltedex.business.bbase;

import java.util.List;

public class OtherUtils {

    /**
     * Package name searched for among the intent's handlers.
     */
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static void openStoreListing(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);

        // Dots in this app's package become underscores, so "a.b.c" gives utm_source "a_b_c". %3D
        // and %26 are an encoded '=' and '&', which keep both pairs inside the single referrer
        // parameter.
        String uri = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3D" + context.getPackageName().replace(".", "_") + "%26utm_medium%3Dbbase";
        bbase.logDebug(uri);
        // NEW_TASK lets a non-Activity context start the viewer.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setData(Uri.parse(uri));
        // A null result means no app handles the link, and startActivity would then throw.
        if (browserIntent.resolveActivity(pm) != null) {
            boolean hasVending = false;
            List<ResolveInfo> ris = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            context.getPackageManager().queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : ris) {
                if (ri.activityInfo.packageName.equals(GOOGLE_PLAY_PACKAGE)) {
                    hasVending = true;
                    break;
                }
            }
            // Pinned, the link opens in the store app directly; otherwise the default handler or
            // the system chooser decides.
            if (hasVending) {
                browserIntent.setPackage(GOOGLE_PLAY_PACKAGE);
            }
            context.startActivity(browserIntent);
        } else {
            browserIntent.setData(Uri.parse(uri));
            if (browserIntent.resolveActivity(pm) != null) {
                context.startActivity(browserIntent);
            }
        }
    }

    public static void openUri(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setData(Uri.parse(uri));
        // Same resolve check and store preference as openStoreListing, so store links passed here
        // also open in the store app.
        if (browserIntent.resolveActivity(pm) != null) {
            boolean hasVending = false;
            List<ResolveInfo> ris = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            context.getPackageManager().queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : ris) {
                if (ri.activityInfo.packageName.equals(GOOGLE_PLAY_PACKAGE)) {
                    hasVending = true;
                    break;
                }
            }
            if (hasVending) {
                browserIntent.setPackage(GOOGLE_PLAY_PACKAGE);
            }
            context.startActivity(browserIntent);
        } else {
            browserIntent.setData(Uri.parse(uri));
            if (browserIntent.resolveActivity(pm) != null) {
                context.startActivity(browserIntent);
            }
        }
    }
}
