package com.daltedex.business.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class Utility {

    @android.support.annotation.Nullable
    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return (telephonyManager != null) ? telephonyManager.getNetworkOperator() : "";
    }

    /**
     * 返回语言和国家代号
     * @param context 一般使用 application 的 context 替换
     * @return 形如：zh-cn 的标签形式返回，如无法获取换回空串
     */
    public static String getLocaleTag(Context  context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        // Locale tag lowercased, e.g. zh_CN gives "zh-cn"; a locale with no country gives "en-".
        return (locale.getLanguage() + '-' + locale.getCountry()).toLowerCase();
    }

    /**
     * 返回国家代号，基于用户选择的语言来获取国家号，而不是 SIM 卡或 地理位置
     * @param context 一般使用 application 的 context 替换
     * @return 形如：CN、US 的标签形式返回，如无法获取换回空串
     */
    public static String getCountryCode(Context  context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        return locale.getCountry();
    }

    /**
     * 获取 SIM 运营商信息，有效值为 IMSI 的前五位 MMC + MNC
     * @param context 一般使用 application 的 context 替换
     * @return 没有 SIM 卡或无法读取返回空串， MCC+MNC 合并的字符串
     */
    public static String getSimOperator(Context context) {
        String opt = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // An exception from the telephony calls leaves the empty string as the result.
            try {
                int simState = telephonyManager.getSimState();
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    opt = telephonyManager.getSimOperator();
                }
            } catch (Exception e) {
                return opt;
            }
        }
        return opt;
    }

    /**
     * 获取 MNC
     * @param context
     * @return 如获取不到信息返回 null,获取到符合要求的 IMSI 则返回默认运营商 MNC 编码
     */
    public static String getMobileNetworkCode(Context context) {
        String mcc = null;
        String mnc = null;
        String opt = getSimOperator(context);
        // Requires at least 5 characters: first 3 are the MCC, the rest (2 or 3 digits) the MNC,
        // e.g. "310260" gives MNC "260".
        if (!TextUtils.isEmpty(opt) && opt.length() >= 5) {
            mcc = opt.substring(0, 3);
            mnc = opt.substring(3, opt.length());
        }
        return mnc;
    }

    /**
     * 获取 MCC
     * @param context
     * @return 如获取不到信息返回 null,获取到符合要求的 IMSI 则返回默认运营商 MCC 编码
     */
    public static String getMobileCountryCode(Context context) {
        String mcc = null;
        String mnc = null;
        String opt = getSimOperator(context);
        // Same split as getMobileNetworkCode; "46001" gives MCC "460", shorter or empty input
        // gives null.
        if (!TextUtils.isEmpty(opt) && opt.length() >= 5) {
            mcc = opt.substring(0, 3);
            mnc = opt.substring(3, opt.length());
        }
        return mcc;
    }
}
