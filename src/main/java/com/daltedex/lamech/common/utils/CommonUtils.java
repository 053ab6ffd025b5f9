/*
 * Reads app version data from the package manager and caches the results in the LamechMemory
 * singleton, so later calls skip the lookup. It also builds the host URL from the platform's
 * region and a language-country locale tag. Any failure, including a missing context, yields a
 * fallback value instead of an exception.
 */
package com.daltedex.lamech.common.utils;

import android.content.pm.PackageManager;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.constants.IntKeys;
import com.daltedex.lamech.common.constants.StringKeys;

import java.util.Locale;

public class CommonUtils {
    public static int getVersionCode() {
        int versionCode;
        try {
            // -1 means "not cached". Only a looked-up code of 0 or more is stored, so a negative
            // code is looked up again on every call.
            versionCode = LamechMemory.getInstance()
                    .getIntOrDefault(IntKeys.versionCodeKey, -1);

            if (versionCode == -1) {
                versionCode = Lamech.getContext().getPackageManager().getPackageInfo(
                        Lamech.getContext().getPackageName(), 0).versionCode;
                if (versionCode >= 0) {
                    LamechMemory.getInstance().putInt(IntKeys.versionCodeKey, versionCode);
                }

            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A null context raises a RuntimeException that ends here. The result is 0, and it is
            // not cached, so the next call retries.
            versionCode = 0;
        }

        return versionCode;
    }

    public static String getVersionName() {
        String versionName;
        try {
            // getString returns null when the key is absent, which is the "not cached" marker.
            versionName = LamechMemory.getInstance().getString(StringKeys.versionNameKey);

            if (versionName == null) {
                versionName = Lamech.getContext().getPackageManager().getPackageInfo(
                        Lamech.getContext().getPackageName(), 0).versionName;
                if (versionName != null) {
                    LamechMemory.getInstance().putString(StringKeys.versionNameKey, versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // The text "null", not a null reference; like the version code, this failure result is
            // not cached.
            versionName = "null";
        }

        return versionName;
    }

    public static String getHostUrl() {
        return Lamech.getPlatform().getRegion().getFullHost();
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // For example, English in the US gives "en-US", and a locale without a country gives
        // "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
