/*
 * Reads and changes the locale of the given context's resources. changeLocale also sets the JVM
 * default, so Locale.getDefault and default-locale formatters such as Utils.formatNumber follow
 * the switch.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The locale the app's resources use, and switching it.
 */
public class SMPhoneUtils {
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // From API 24 the configuration holds a list of locales, and its first entry is the
        // primary one; older releases have only the single deprecated field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    public static void changeLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        // A copy is edited, so the live configuration changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        Locale.setDefault(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
