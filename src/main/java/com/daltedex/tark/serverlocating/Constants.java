/*
 * Holds the fixed lookup data ServerLocator uses to choose a region: mobile country codes and
 * lowercase language-country tags grouped into Europe and Asia-Pacific lists, region numbers, and
 * host names and URL templates per region. The static initializer sorts the four lists once,
 * because ServerLocator searches them with Arrays.binarySearch. A country code or tag that is in
 * neither list and is not China ends up as the USA region.
 */
package com.daltedex.tark.serverlocating;

import java.util.Arrays;
import java.util.Locale;

public class Constants {
    /**
     * Each MCC is the three-digit country prefix of a network operator string, and ServerLocator
     * compares the first three characters of that string against these values.
     */
    public static final String MCC_AUSTRIA = "232";
    public static final String MCC_BELGIUM = "206";
    public static final String MCC_BULGARIA = "284";
    public static final String MCC_CYPRUS = "280";
    public static final String MCC_CROATIA = "219";
    public static final String MCC_CZECH_REPUBLIC = "230";
    public static final String MCC_DENMARK = "238";
    public static final String MCC_ESTONIA = "248";
    public static final String MCC_FINLAND = "244";
    public static final String MCC_FRANCE = "208";
    public static final String MCC_GERMANY = "262";
    public static final String MCC_GREECE = "202";
    public static final String MCC_HUNGARY = "216";
    public static final String MCC_IRELAND = "272";
    public static final String MCC_ITALY = "222";
    public static final String MCC_LATVIA = "247";
    public static final String MCC_LITHUANIA = "246";
    public static final String MCC_LUXEMBOURG = "270";
    public static final String MCC_MALTA = "278";
    public static final String MCC_NETHERLANDS = "204";
    public static final String MCC_POLAND = "260";
    public static final String MCC_PORTUGAL = "268";
    public static final String MCC_ROMANIA = "226";
    public static final String MCC_SLOVAKIA = "231";
    public static final String MCC_SLOVENIA = "293";
    public static final String MCC_SPAIN = "214";
    public static final String MCC_SWEDEN = "240";
    public static final String MCC_UNITED_KINGDOM = "234";
    /**
     * The United Kingdom has two country codes, and both go into the Europe list, so either prefix
     * selects REGION_EU.
     */
    public static final String MCC_UK_SECONDARY = "235";
    public static final String MCC_RUSSIA = "250";
    public static final String MCC_BELARUS = "257";
    public static final String MCC_UKRAINE = "255";

    /**
     * China is not in the Asia list: detectRegionByMcc tests it first by equality and maps it to
     * REGION_CHINA rather than REGION_AP.
     */
    public static final String MCC_CHINA = "460";
    public static final String MCC_VIETNAM = "452";
    public static final String MCC_LAOS = "457";
    public static final String MCC_CAMBODIA = "456";
    public static final String MCC_THAILAND = "520";
    public static final String MCC_MYANMAR = "414";
    public static final String MCC_MALAYSIA = "502";
    public static final String MCC_SINGAPORE = "525";
    public static final String MCC_INDONESIA = "510";
    public static final String MCC_BRUNEI = "528";
    public static final String MCC_PHILIPPINES = "515";
    public static final String MCC_EAST_TIMOR = "514";
    /**
     * India has two codes, and both sit in the Asia list.
     */
    public static final String MCC_INDIA_1 = "404";
    public static final String MCC_INDIA_2 = "405";
    public static final String MCC_TAIWAN = "466";


    /**
     * Matches any string whose first three characters are 310 to 316, followed by anything; for
     * example "310260" matches and "320000" does not.
     */
    public static final String US_MCC_PATTERN = "(31[0-6]).*";

    /**
     * Tags are lowercase language, a hyphen, then lowercase country, the same form
     * NetworkUtils.getLocale builds, because the list lookups compare case-sensitively.
     */
    public static final String LOCALE_DE_AT = "de-at";
    public static final String LOCALE_FR_BE = "fr-be";
    public static final String LOCALE_NL_BE = "nl-be";
    public static final String LOCALE_BG_BG = "bg-bg";
    public static final String LOCALE_EL_CY = "el-cy";
    public static final String LOCALE_HR_HR = "hr-hr";
    public static final String LOCALE_CS_CZ = "cs-cz";
    public static final String LOCALE_DA_DK = "da-dk";
    public static final String LOCALE_ET_EE = "et-ee";
    public static final String LOCALE_FI_FI = "fi-fi";
    public static final String LOCALE_FR_FR = "fr-fr";
    public static final String LOCALE_DE_DE = "de-de";
    public static final String LOCALE_EL_GR = "el-gr";
    public static final String LOCALE_HU_HU = "hu-hu";
    public static final String LOCALE_EN_IE = "en-ie";
    public static final String LOCALE_GA_IE = "ga-ie";
    public static final String LOCALE_IT_IT = "it-it";
    public static final String LOCALE_LV_LV = "lv-lv";
    public static final String LOCALE_LT_LT = "lt-lt";
    public static final String LOCALE_FR_LU = "fr-lu";
    public static final String LOCALE_DE_LU = "de-lu";
    public static final String LOCALE_EN_MT = "en-mt";
    public static final String LOCALE_MT_MT = "mt-mt";
    public static final String LOCALE_NL_NL = "nl-nl";
    public static final String LOCALE_PL_PL = "pl-pl";
    public static final String LOCALE_PT_PT = "pt-pt";
    public static final String LOCALE_RO_RO = "ro-ro";
    public static final String LOCALE_SK_SK = "sk-sk";
    public static final String LOCALE_SL_SI = "sl-si";
    public static final String LOCALE_CA_ES = "ca-es";
    public static final String LOCALE_ES_ES = "es-es";
    public static final String LOCALE_SV_SE = "sv-se";
    public static final String LOCALE_EN_GB = "en-gb";
    /**
     * es-us appears in neither region list, so a device reporting it falls through to REGION_USA
     * in detectRegionByLocale.
     */
    public static final String LOCALE_ES_US = "es-us";
    public static final String LOCALE_RU_RU = "ru-ru";
    public static final String LOCALE_BE_BY = "be-by";
    public static final String LOCALE_UK_UA = "uk-ua";

    public static final String LOCALE_VI_VN = "vi-vn";
    public static final String LOCALE_LO_LA = "lo-la";
    public static final String LOCALE_KM_KH = "km-kh";
    public static final String LOCALE_TH_TH = "th-th";
    public static final String LOCALE_MY_MM = "my-mm";
    public static final String LOCALE_MS_MY = "ms-my";
    public static final String LOCALE_EN_SG = "en-sg";
    public static final String LOCALE_ZH_SG = "zh-sg";
    public static final String LOCALE_IN_ID = "in-id";
    public static final String LOCALE_MS_BN = "ms-bn";
    public static final String LOCALE_EN_PH = "en-ph";
    public static final String LOCALE_EN_IN = "en-in";
    public static final String LOCALE_HI_IN = "hi-in";
    public static final String LOCALE_ZH_TW = "zh-tw";

    /**
     * Matches two or more digits with a non-zero first digit; for example "26201" passes, while
     * "02620" and "2620a" fail and leave the MCC check at REGION_UNKNOWN.
     */
    public static final String DIGITS_PATTERN = "[1-9][0-9]+";

    /**
     * These lengths describe an operator string of three MCC digits plus two or three MNC digits;
     * detectRegionByMcc uses the same bounds, 3, 5 and 6, as literals.
     */
    public static final int MCC_LENGTH = 3;
    public static final int MNC_MIN_LENGTH = 2;
    public static final int MNC_MAX_LENGTH = 3;
    public static final int NETWORK_OPERATOR_MIN_LENGTH = 5;
    public static final int NETWORK_OPERATOR_MAX_LENGTH = 6;

    public static final String USA_HOST = "usa.ime.vendor.example";
    public static final String CHINA_HOST = "zh-cn.ime.vendor.example";
    public static final String EU_HOST = "eu.ime.vendor.example";
    public static final String AP_HOST = "ap.ime.vendor.example";
    /**
     * STATIC_PATH is declared further down, and the qualified name is what lets this initializer
     * refer to it before its declaration. As a compile-time constant it already holds "/static"
     * here, giving for example "usa.ime.vendor.example/static".
     */
    public static final String USA_STATIC_HOST = "usa.ime.vendor.example" + Constants.STATIC_PATH;
    public static final String CHINA_STATIC_HOST = "zh-cn.ime.vendor.example" + Constants.STATIC_PATH;
    public static final String EU_STATIC_HOST = "eu.ime.vendor.example" + Constants.STATIC_PATH;
    public static final String AP_STATIC_HOST = "ap.ime.vendor.example" + Constants.STATIC_PATH;

    /**
     * Each template has one %s and uses port 8890: the USA and cloud forms put the argument into
     * the host name, while the EU and AP forms put it into the path.
     */
    public static final String USA_URL_FORMAT = "http://usa.%s.imecloud.vendor.example:8890";
    public static final String CLOUD_URL_FORMAT = "http://%s.imecloud.vendor.example:8890";
    public static final String EU_URL_FORMAT = "http://eu.imecloud.vendor.example:8890/%s";
    public static final String AP_URL_FORMAT = "http://ap.imecloud.vendor.example:8890/%s";

    public static final String USA_CDN_HOST = "usa.ime.cdn.vendorservice.example";
    public static final String GLOBAL_CDN_HOST = "ime.cdn.service.vendor.example";
    public static final String EU_CDN_HOST = "eu.ime.cdn.vendorservice.example";
    public static final String AP_CDN_HOST = "ap.ime.cdn.vendorservice.example";

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;


    public static final String STATIC_PATH = "/static";

    /**
     * REGION_UNKNOWN (0) also means "no value": a stored region of 0 counts as not cached, and a
     * detection step that returns 0 hands over to the next step.
     */
    public static final int REGION_UNKNOWN = 0;
    public static final int REGION_USA = 1;
    public static final int REGION_CHINA = 2;
    public static final int REGION_EU = 3;
    public static final int REGION_AP = 4;

    /**
     * Locale.CHINA renders as zh_CN, and replacing the underscore gives "zh-CN";
     * detectRegionByLocale compares this ignoring case, so "zh-cn" matches.
     */
    public static final String CHINA_LOCALE_TAG = Locale.CHINA.toString().replace("_", "-");
    /**
     * Built the same way from Locale.US, giving "en-US".
     */
    public static final String US_LOCALE_TAG = Locale.US.toString().replace("_", "-");

    /**
     * The source order of these entries does not matter, because the static block sorts the array
     * in place before any lookup can run.
     */
    public static final String[] MCC_EUROPE_CODES = new String[]{
            MCC_AUSTRIA,
            MCC_BELGIUM,
            MCC_BULGARIA,
            MCC_CYPRUS,
            MCC_CROATIA,
            MCC_CZECH_REPUBLIC,
            MCC_DENMARK,
            MCC_ESTONIA,
            MCC_FINLAND,
            MCC_FRANCE,
            MCC_GERMANY,
            MCC_GREECE,
            MCC_HUNGARY,
            MCC_IRELAND,
            MCC_ITALY,
            MCC_LATVIA,
            MCC_LITHUANIA,
            MCC_LUXEMBOURG,
            MCC_MALTA,
            MCC_NETHERLANDS,
            MCC_POLAND,
            MCC_PORTUGAL,
            MCC_ROMANIA,
            MCC_SLOVAKIA,
            MCC_SLOVENIA,
            MCC_SPAIN,
            MCC_SWEDEN,
            MCC_UNITED_KINGDOM,
            MCC_UK_SECONDARY,
            MCC_RUSSIA,
            MCC_BELARUS,
            MCC_UKRAINE
    };

    /**
     * Does not contain MCC_CHINA, so China never maps to REGION_AP through this list.
     */
    public static final String[] MCC_ASIA_CODES = new String[]{
            MCC_VIETNAM,
            MCC_LAOS,
            MCC_CAMBODIA,
            MCC_THAILAND,
            MCC_MYANMAR,
            MCC_MALAYSIA,
            MCC_SINGAPORE,
            MCC_INDONESIA,
            MCC_BRUNEI,
            MCC_PHILIPPINES,
            MCC_EAST_TIMOR,
            MCC_INDIA_1,
            MCC_INDIA_2,
            MCC_TAIWAN
    };

    public static final String[] LOCALE_EUROPE_TAGS = new String[]{
            LOCALE_DE_AT,
            LOCALE_FR_BE,
            LOCALE_NL_BE,
            LOCALE_BG_BG,
            LOCALE_EL_CY,
            LOCALE_HR_HR,
            LOCALE_CS_CZ,
            LOCALE_DA_DK,
            LOCALE_ET_EE,
            LOCALE_FI_FI,
            LOCALE_FR_FR,
            LOCALE_DE_DE,
            LOCALE_EL_GR,
            LOCALE_HU_HU,
            LOCALE_EN_IE,
            LOCALE_GA_IE,
            LOCALE_IT_IT,
            LOCALE_LV_LV,
            LOCALE_LT_LT,
            LOCALE_FR_LU,
            LOCALE_DE_LU,
            LOCALE_EN_MT,
            LOCALE_MT_MT,
            LOCALE_NL_NL,
            LOCALE_PL_PL,
            LOCALE_PT_PT,
            LOCALE_RO_RO,
            LOCALE_SK_SK,
            LOCALE_SL_SI,
            LOCALE_CA_ES,
            LOCALE_ES_ES,
            LOCALE_SV_SE,
            LOCALE_EN_GB,
            LOCALE_RU_RU,
            LOCALE_BE_BY,
            LOCALE_UK_UA
    };

    /**
     * Holds zh-sg and zh-tw but not zh-cn, so only the separate China check leads to REGION_CHINA
     * by locale.
     */
    public static final String[] LOCALE_ASIA_TAGS = new String[]{
            LOCALE_VI_VN,
            LOCALE_LO_LA,
            LOCALE_KM_KH,
            LOCALE_TH_TH,
            LOCALE_MY_MM,
            LOCALE_MS_MY,
            LOCALE_EN_SG,
            LOCALE_ZH_SG,
            LOCALE_IN_ID,
            LOCALE_MS_BN,
            LOCALE_EN_PH,
            LOCALE_EN_IN,
            LOCALE_HI_IN,
            LOCALE_ZH_TW
    };

    static {
        // Class initialization runs the field initializers above first, so the arrays exist before
        // this block sorts them, and Arrays.binarySearch gives undefined results on unsorted
        // input. After sorting, MCC_EUROPE_CODES starts with "202", the smallest code. The arrays
        // are public and mutable, so any later reordering would break the lookups.
        Arrays.sort(MCC_EUROPE_CODES);
        Arrays.sort(MCC_ASIA_CODES);
        Arrays.sort(LOCALE_EUROPE_TAGS);
        Arrays.sort(LOCALE_ASIA_TAGS);
    }

}
