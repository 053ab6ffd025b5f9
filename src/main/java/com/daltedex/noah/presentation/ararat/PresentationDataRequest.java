/*
 * Fills request parameters by name. locale, api_level, data_name and domain_name are computed
 * here, and any other name is passed on to the base DataRequest.
 */
package com.daltedex.noah.presentation.ararat;

import android.os.Build;

import com.daltedex.noah.ararat.DataConf;
import com.daltedex.noah.ararat.DataRequest;
import com.daltedex.presentation.service.PresentationSystem;

import java.util.Locale;

public class PresentationDataRequest extends DataRequest {

    private static final String KEY_LOCALE = "locale";

    private static final String KEY_API_LEVEL = "api_level";

    private static final String KEY_DATA_NAME = "data_name";

    private static final String KEY_DOMAIN_NAME = "domain_name";

    private static final char SEPARATOR2 = '-';

    public PresentationDataRequest(DataConf conf) {
        super(conf);
    }

    @Override
    protected Object resolveParam(String name) {
        if (KEY_LOCALE.equals(name)) {
            // Builds a language-country string from the default locale and lowercases it. For
            // example, Locale zh_CN gives "zh-cn", and a locale with no country gives a trailing
            // dash, such as "en-".
            Locale locale = Locale.getDefault();
            StringBuilder localeHeader = new StringBuilder();
            localeHeader.append(locale.getLanguage());
            localeHeader.append(SEPARATOR2);
            localeHeader.append(locale.getCountry());
            return localeHeader.toString().toLowerCase();
        } else if (KEY_API_LEVEL.equals(name)) {
            // The running platform's SDK level, boxed as an Integer.
            return Build.VERSION.SDK_INT;
        } else if (KEY_DATA_NAME.equals(name)) {
            return PresentationAraratData.DATA_NAME;
        } else if (KEY_DOMAIN_NAME.equals(name)) {
            return PresentationSystem.getDomainName();
        } else {
            return super.resolveParam(name);
        }
    }
}
