/*
 * Reads the device's locale and the app's current locale, saves the device's language and country
 * in STSettings, and applies a chosen locale to a context's resources. It also opens the feedback
 * mail and the store listing. Every locale read goes through getLocaleFromConfiguration.
 * setAppLocale changes only the JVM default and the resources of the context it is given, so each
 * context that must show the new locale needs its own call.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

import step.tracker.pedometer.stepcounter.BuildConfig;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;

/**
 * Language and region settings, the feedback mail and the store page.
 */
public class SettingUtils {
    /**
     * These are the STSettings keys for the device's language code and country code; each save
     * overwrites the value stored before.
     */
    private static final String KEY_SYSTEM_LANGUAGE = "system_language";
    private static final String KEY_SYSTEM_REGION = "system_region";

    public static Locale getLocaleFromConfiguration(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a configuration holds a ranked list of locales, and the first entry is
            // the one in use.
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    /**
     * The locale the device itself is set to, whatever the app chose.
     */
    public static Locale getSystemLocale(Context context) {
        // Resources.getSystem() holds the system's configuration, so calling setAppLocale does not
        // change what this returns.
        return getLocaleFromConfiguration(Resources.getSystem().getConfiguration());
    }

    /**
     * The locale the context's resources use now.
     */
    public static Locale getConfigLocale(Context context) {
        return getLocaleFromConfiguration(context.getResources().getConfiguration());
    }

    public static void saveSystemLanguage(Context context) {
        // getLanguage gives the lowercase code, for example "en" for English (United States).
        STSettings.getInstance().saveString(KEY_SYSTEM_LANGUAGE, getSystemLocale(context).getLanguage());
    }

    public static void saveSystemRegion(Context context) {
        // getCountry gives the region code, for example "US" for English (United States).
        STSettings.getInstance().saveString(KEY_SYSTEM_REGION, getSystemLocale(context).getCountry());
    }

    /**
     * Applies the locale to the context's resources; callers keep the choice themselves.
     */
    public static void setAppLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // The current configuration is copied so that only the locale changes and the other
        // settings stay as they were.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Opens a mail to the feedback address, with the app version and device in the subject.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.bbase_feedback)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + BuildConfig.VERSION_NAME
                + " (" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ")");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The store app when there is one, else the store's web page.
     */
    public static void openAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
