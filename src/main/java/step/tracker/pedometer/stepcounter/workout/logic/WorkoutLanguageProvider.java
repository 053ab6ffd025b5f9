/*
 * Works out which translation file backs the device language and serves that file's parsed texts.
 * The config's language-to-URL map is stored as JSON text through SMSpCacheUtil and parsed again
 * on every lookup. A file name is built from each URL and its language code, and parsed texts are
 * registered under that name by setLanguageTexts. getText works out the current file name on each
 * call, so a language switch takes effect at once, provided that file's texts were registered.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;

/**
 * The workout's texts by language. The course config names a translation file (a strings XML) for
 * each language code; each file is saved under the name buildLanguageFileName gives it, and its
 * texts, once parsed, are kept here by that file name. A language with no file is built in: its
 * texts come from the app's resources.
 */
public class WorkoutLanguageProvider {
    private static final String KEY_TRANSLATIONS = "workout_translations";

    /**
     * Built eagerly as a singleton; all callers share one textsByFile.
     */
    private static final WorkoutLanguageProvider INSTANCE = new WorkoutLanguageProvider();

    /**
     * File name to its key-to-text map, guarded by this object's lock in setLanguageTexts and
     * getText.
     */
    private final Map<String, Map<String, String>> textsByFile = new HashMap<>();

    public static WorkoutLanguageProvider getInstance() {
        return INSTANCE;
    }

    private WorkoutLanguageProvider() {
    }

    /** Keeps the config's translations: language code to file URL, as JSON. */
    public void setTranslations(String translationsJson) {
        // Replaces the whole stored map; nothing is held in memory, so the next lookup already
        // sees the new map.
        SMSpCacheUtil.getInstance().setString(KEY_TRANSLATIONS, translationsJson);
    }

    /** The device language's code, e.g. "en". */
    public String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The file the current language's texts are in, or the language code itself when the config
     * has no file for it (a built-in language).
     */
    public String getCurrentFileName() {
        String language = getCurrentLanguage();
        // optString yields "" for a language the map lacks, which sends it to the built-in branch;
        // e.g. "de" with no entry returns "de".
        String url = getTranslations().optString(language);
        if (TextUtils.isEmpty(url)) {
            return language;
        }
        return WorkoutResourceDownloadHelper.buildLanguageFileName(url, language);
    }

    /** Whether the file is one of the config's translation files (to be downloaded). */
    public boolean containsLanguage(String fileName) {
        // Walks every language of the map, because a file name is derived from both URL and
        // language and cannot be looked up directly; entries with empty URLs never match.
        JSONObject translations = getTranslations();
        Iterator<String> languages = translations.keys();
        while (languages.hasNext()) {
            String language = languages.next();
            String url = translations.optString(language);
            if (!TextUtils.isEmpty(url)
                    && TextUtils.equals(fileName, WorkoutResourceDownloadHelper.buildLanguageFileName(url, language))) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setLanguageTexts(String fileName, Map<String, String> texts) {
        // Registering again under the same file name replaces the earlier texts.
        textsByFile.put(fileName, texts);
    }

    /** The current language's text of key, or null when its file has none (or is not loaded). */
    public synchronized String getText(String key) {
        // Texts are found only if setLanguageTexts was called with exactly the name
        // getCurrentFileName builds now; a built-in language is looked up under its bare code.
        Map<String, String> texts = textsByFile.get(getCurrentFileName());
        return texts == null ? null : texts.get(key);
    }

    private JSONObject getTranslations() {
        String json = SMSpCacheUtil.getInstance().getString(KEY_TRANSLATIONS, "");
        // Empty or unparsable JSON falls back to an empty object, so every language then resolves
        // as built in and containsLanguage returns false.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
