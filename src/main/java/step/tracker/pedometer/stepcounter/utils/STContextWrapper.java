/*
 * Builds a context whose resources use a given locale and layout direction.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * A context whose resources use a chosen locale instead of the system's.
 */
public class STContextWrapper extends ContextWrapper {

    public STContextWrapper(Context base) {
        super(base);
    }

    public static STContextWrapper wrap(Context context, Locale locale) {
        // The copy keeps the context's current configuration unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // The process-wide default locale changes too, and that affects every formatter created
        // without an explicit locale.
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The layout direction follows the locale, so right-to-left languages mirror the
            // layout.
            config.setLayoutDirection(locale);
            context = context.createConfigurationContext(config);
        } else {
            // Before JELLY_BEAN_MR1 the resources are changed in place, so other users of those
            // resources see the new locale as well.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        return new STContextWrapper(context);
    }
}
