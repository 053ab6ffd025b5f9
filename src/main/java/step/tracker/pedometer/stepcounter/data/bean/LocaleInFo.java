/*
 * Represents a language and country pair that Gson can read and write, plus a display text that
 * Gson reads from JSON but does not write back. The two equalWithLocale overloads compare only
 * language and country, against either a java.util.Locale or another instance, and ignore
 * languageText.
 */
package step.tracker.pedometer.stepcounter.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class LocaleInFo implements Serializable {

    @SerializedName("language")
    @Expose
    private String language;

    @SerializedName("country")
    @Expose
    private String country;

    /**
     * With exposure filtering on, serialize = false keeps Gson from writing this field while still
     * letting it be read.
     */
    @SerializedName("languageText")
    @Expose(deserialize = true,serialize = false)
    private String languageText;

    public LocaleInFo() {
    }

    public LocaleInFo(String languageText, String language, String country) {
        this.languageText = languageText;
        this.language = language;
        this.country = country;
    }

    public boolean equalWithLocale(Locale locale) {
        // A null argument gives false instead of throwing.
        if (locale == null) return false;
        // TextUtils.equals counts two nulls as equal but null and "" as different, so a stored
        // null country does not match a Locale whose getCountry() returns "".
        return TextUtils.equals(getLanguage(), locale.getLanguage())
                && TextUtils.equals(getCountry(), locale.getCountry());
    }

    public boolean equalWithLocale(LocaleInFo locale) {
        if (locale == null) return false;
        return TextUtils.equals(getLanguage(), locale.getLanguage())
                && TextUtils.equals(getCountry(), locale.getCountry());
    }

    /**
     * Looks only at language, so an instance with only a country set still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(language);
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
