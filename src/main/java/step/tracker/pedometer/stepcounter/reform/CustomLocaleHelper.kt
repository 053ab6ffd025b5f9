/*
 * Saves a LocaleInFo as JSON under the LOCAL_LANGUAGE setting and reads it back. An empty string
 * means no saved locale: clearLocale writes "" instead of removing the key, and getLocale returns
 * null for it.
 */
package step.tracker.pedometer.stepcounter.reform

import android.text.TextUtils

import java.io.IOException

import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo
import step.tracker.pedometer.stepcounter.utils.GsonUtils

object CustomLocaleHelper {

    fun getLocale(): LocaleInFo? {
        val localeJson = STSettings.getInstance().getString("LOCAL_LANGUAGE", "")
        // Both the default and a cleared value are empty, so either case skips parsing.
        if (!TextUtils.isEmpty(localeJson)) {
            return GsonUtils.fromJson(localeJson, LocaleInFo::class.java, 1)
        }
        return null
    }

    fun clearLocale(): Unit {
        STSettings.getInstance().saveString("LOCAL_LANGUAGE", "")
    }

    fun saveLocale(languageBean: LocaleInFo) {
        try {
            val strLanguage = GsonUtils.toJson(languageBean, 1)
            STSettings.getInstance().saveString("LOCAL_LANGUAGE", strLanguage)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
