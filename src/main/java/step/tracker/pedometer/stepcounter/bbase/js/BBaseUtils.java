/*
 * Static helpers used by the JavaScript bridge that read carrier codes from TelephonyManager and
 * connection state from ConnectivityManager. Each returns an empty string, null or false instead
 * of throwing when a service, SIM or network is unavailable.
 */
package step.tracker.pedometer.stepcounter.bbase.js;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.business.bbase;

public class BBaseUtils {
    public static String getMncNetwork(Context context) {
        String mncNetwork = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The registered network's MCC followed by its MNC, as one digit string. The value
            // stays "" when there is no telephony service.
            mncNetwork = telephonyManager.getNetworkOperator();
        }
        return mncNetwork;
    }

    public static String getMncSim(Context context) {
        String mncSim = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // The SIM operator is read only when the SIM reports ready. Otherwise, or if the
                // call throws, the result stays "".
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    mncSim = telephonyManager.getSimOperator();
                }
            } catch (Exception e) {
            }
        }
        return mncSim;
    }

    public static String getNetworkType() {
        try {
            // Uses the application context held by bbase rather than a parameter. A null context
            // means it is not available yet.
            Context ctx = bbase.getApplication();
            if (ctx == null) {
                return null;
            }
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr == null) {
                return null;
            } else {
                NetworkInfo activeNetwork;
                try {
                    activeNetwork = connMgr.getActiveNetworkInfo();
                } catch (Exception e) {
                    return null;
                }
                if (activeNetwork == null) {
                    return null;
                } else {
                    // Returns the NetworkInfo type name, such as "WIFI" or "MOBILE". Null covers
                    // both no active network and every failure path, so callers must handle null.
                    return activeNetwork.getTypeName();
                }
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isWifi() {
        Context context = bbase.getApplication();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo activeNetwork;
                try {
                    activeNetwork = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    return false;
                }
                // True only for an active Wi-Fi connection. If the application context is null,
                // the exception it causes reaches the last catch, and the method returns false.
                return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (IllegalArgumentException e) {
            return false;
        } catch (Exception e) {
        }
        return false;
    }

}
