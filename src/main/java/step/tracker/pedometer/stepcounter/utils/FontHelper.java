/*
 * Loads typefaces from app assets and caches them by asset path, so each font is created once and
 * then reused.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

public class FontHelper {

    private static SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    public static final String TRADE_GOTHIC_BOLD_PATH = "fonts/trade-gothic-lt-std-bold.otf";
    public static final String CENTURY_GOTHIC_PATH = "fonts/CenturyGothic.ttf";
    public static final String BEBAS_PATH = "fonts/bebas.ttf";

    /**
     * Only static use; it cannot be instantiated.
     */
    private FontHelper() {
    }

    public static Typeface loadTypeface(@NonNull Context context, @NonNull String path) {
        if (!typefaceCache.containsKey(path)) {
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
                // Only successful loads are cached; after a failure the get below returns null and
                // the next call tries again.
                typefaceCache.put(path, typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typefaceCache.get(path);
    }
}
