/*
 * Stateless helpers: package version lookups through PackageManager, device and process info,
 * connectivity and notification checks, screen size, day arithmetic and time formatting, MD5 hex,
 * and reading assets of bbase's application. Each lookup turns a failure into a default value (0,
 * "", null or false) instead of throwing.
 */
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device, package and file helpers the SDK shares.
 */
public class Utils {
    /**
     * 86,400,000 milliseconds.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // A package that can't be found gives 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    /** Version of the Play Store app, empty when it is not installed. */
    public static String getGpVersion(Context context) {
        // Looked up by package name; an absent package gives "".
        PackageInfo info = getPackageInfo(context, "com.android.vending");
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isSystemApp(Context context) {
        // Tests the FLAG_SYSTEM bit of this app's own ApplicationInfo.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static String getDeviceId(Context context) {
        // May return null; Activator then falls back to a random UUID.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null; then, as with no matching pid, the result is
        // null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Reflects the user's app-level notification setting.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whole days from start to end. */
    public static int getDaysBetween(long start, long end) {
        // Integer division truncates toward zero: 36 hours gives 1, and an end 36 hours before the
        // start gives -1.
        return (int) ((end - start) / DAY_MILLIS);
    }

    public static String formatTime(String pattern, long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // digits and names fixed, and the device's time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** MD5 of the text, as lower-case hex. */
    public static String hash(String text) {
        try {
            // getBytes with a charset name can throw UnsupportedEncodingException, an IOException,
            // hence that catch.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes unsigned, e.g. 10
                // gives "0a" and -1 gives "ff", so the result is always 32 characters.
                builder.append(String.format(Locale.US, "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // On failure the text comes back unhashed.
            return text;
        }
    }

    public static boolean fileExists(String assetName) {
        // Opening the asset is the existence test, and try-with-resources closes the stream again.
        try (InputStream ignored = bbase.getApplication().getAssets().open(assetName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The asset's text, or null when it can't be read. */
    public static String readAssetFile(String assetName) {
        try (InputStream in = bbase.getApplication().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The collected bytes are decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
