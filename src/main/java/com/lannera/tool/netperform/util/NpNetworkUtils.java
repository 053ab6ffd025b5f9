/*
 * Queries Android's connectivity, telephony and Wi-Fi services to report network availability, the
 * active transport and the operator name, and to switch Wi-Fi or mobile data. getNetworkType is
 * the central path: it reads the active NetworkInfo and folds its type and radio subtype into an
 * NpNetworkType bucket, which NpNetworkType.getBy exposes. Mobile data is read and switched by
 * looking up getDataEnabled or setDataEnabled reflectively on TelephonyManager's runtime class,
 * and any failure there is printed and treated as false or ignored. Apart from isNetworkAvailable,
 * the methods expect a non-null Context.
 */
package com.lannera.tool.netperform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import static android.Manifest.permission.CHANGE_WIFI_STATE;
import static android.content.Context.CONNECTIVITY_SERVICE;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GSM;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_2G;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_3G;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_4G;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_MOBILE;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_NO;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_UNKNOWN;
import static com.lannera.tool.netperform.util.NpNetworkType.NETWORK_WIFI;

/**
 * 网络相关工具类
 */
class NpNetworkUtils {


    /**
     * 是否有网络连接
     *
     * @param context The context.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false. isAvailable only means connectivity is possible, which is
        // weaker than the isConnected check in isNetworkConnected.
        if (context != null) {
            ConnectivityManager mgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no default network is active, and that case
            // falls through to false.
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;

    }

    /**
     * 获取活动网络信息
     * 特殊情况，没有网络的时候，这个地方获取是空
     *
     * @param context 上文
     * @return NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The context must be non-null. The result is null when no network is active, and each
        // caller in this class checks for that before use.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上文
     * @return true网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be available yet not connected, for example while it is still connecting,
        // so this can be false where isNetworkAvailable is true.
        return (info != null && info.isConnected());
    }


    /**
     * 判断移动数据是否打开
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager telephonyService = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod searches only the runtime class itself, not its superclasses. If
            // the method is absent, the NoSuchMethodException is caught below and the result is
            // false.
            Method getMobileDataEnabledMethod = telephonyService.getClass()
                    .getDeclaredMethod("getDataEnabled");
            if (null != getMobileDataEnabledMethod) {
                // The Boolean result is unboxed; a null return would throw NullPointerException,
                // which the catch also turns into false.
                return (boolean) getMobileDataEnabledMethod.invoke(telephonyService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 打开或关闭移动数据
     *
     * @param enabled true为打开，false为关闭
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            TelephonyManager telephonyService = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, whether in the lookup or thrown by the call itself (wrapped in
            // InvocationTargetException), is printed and the request silently has no effect.
            Method setMobileDataEnabledMethod = telephonyService.getClass()
                    .getDeclaredMethod("setDataEnabled", boolean.class);
            if (null != setMobileDataEnabledMethod) {
                setMobileDataEnabledMethod.invoke(telephonyService, enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 网络否为LTE
     *
     * @param context 上文
     * @return true为LTE网络
     */
    public static boolean isLteNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Requires the subtype to be exactly LTE, so an IWLAN connection gives false here even
        // though getNetworkType counts it as 4G.
        return (info != null && info.isAvailable() && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE);
    }

    /**
     * 判断Wifi是否打开
     *
     * @return true为wifi打开
     */
    public static boolean isWifiEnabled(Context context) {
        @SuppressLint("WifiManagerLeak") WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether Wi-Fi is the active
        // connection; isWifiConnected answers that.
        return wifiManager.isWifiEnabled();
    }

    /**
     * 打开或关闭Wifi
     *
     * @param enabled {@code true}: open<br>{@code false}: close
     */
    @RequiresPermission(CHANGE_WIFI_STATE)
    public static void setWifiEnabled(Context context, boolean enabled) {
        @SuppressLint("WifiManagerLeak") WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when the state would change, so a request matching the
        // current state is a no-op.
        if (enabled) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }



    /**
     * 是否是wifi连接
     *
     * @param context 上文
     * @return true为Wifi网络
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // True only when the active network is Wi-Fi; Wi-Fi switched on but not active, or no
        // active network at all, gives false.
        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否是移动连接
     *
     * @param context 上文
     * @return true为移动网络
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // True only when the active network is mobile; Wi-Fi being active or no network at all
        // gives false, whether or not mobile data is enabled.
        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取SIM卡运营商名称
     *
     * @return 运营商名称
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null only when the device has no telephony service.
        return tm != null ? tm.getNetworkOperatorName() : null;
    }


    /**
     * 获取手机网络类型
     *
     * @param context 上下文
     * @return 网路类型
     */
    public static NpNetworkType getNetworkType(Context context) {
        // Starting at NETWORK_NO means a null or unavailable active network ends as NETWORK_NO. An
        // available network that is neither Wi-Fi nor mobile becomes NETWORK_UNKNOWN.
        NpNetworkType netType = NETWORK_NO;

        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null && info.isAvailable()) {

            if (info.getType() == TYPE_WIFI) {
                netType = NETWORK_WIFI;
            } else if (info.getType() == TYPE_MOBILE) {
                // Buckets the radio subtype by generation: for example, EDGE gives NETWORK_2G,
                // HSPAP gives NETWORK_3G and LTE gives NETWORK_4G.
                switch (info.getSubtype()) {
                    case NETWORK_TYPE_GSM:
                    case NETWORK_TYPE_GPRS:
                    case NETWORK_TYPE_CDMA:
                    case NETWORK_TYPE_1xRTT:
                    case NETWORK_TYPE_IDEN:
                    case NETWORK_TYPE_EDGE:
                        netType = NETWORK_2G;
                        break;
                    case NETWORK_TYPE_UMTS:
                    case NETWORK_TYPE_HSDPA:
                    case NETWORK_TYPE_EVDO_A:
                    case NETWORK_TYPE_EVDO_0:
                    case NETWORK_TYPE_HSUPA:
                    case NETWORK_TYPE_HSPA:
                    case NETWORK_TYPE_EVDO_B:
                    case NETWORK_TYPE_EHRPD:
                    case NETWORK_TYPE_HSPAP:
                    case NETWORK_TYPE_TD_SCDMA:
                        netType = NETWORK_3G;
                        break;
                    case NETWORK_TYPE_LTE:
                    // IWLAN is grouped with LTE as 4G, unlike isLteNetwork, which accepts LTE
                    // alone.
                    case NETWORK_TYPE_IWLAN:
                        netType = NETWORK_4G;
                        break;
                    default:
                        // Subtypes without a listed constant fall back to the subtype name.
                        // TD-SCDMA, WCDMA or CDMA2000 (case ignored) count as 3G, and any other
                        // name, including newer radio types, becomes the generic NETWORK_MOBILE.
                        String subtypeName = info.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = NETWORK_3G;
                        } else {
                            netType = NETWORK_MOBILE;
                        }
                        break;
                }
            } else {
                netType = NETWORK_UNKNOWN;
            }
        }
        return netType;
    }

    /**
     * 判断网络是否是是移动网络
     *
     * @param type 网络类型
     * @return true移动网络
     */
    public static boolean isCellularNetwork(NpNetworkType type) {
        // Only the three generation buckets count, so NETWORK_MOBILE returns false even though it
        // came from a mobile connection.
        return type == NETWORK_2G || type == NETWORK_3G || type == NETWORK_4G;
    }

}
