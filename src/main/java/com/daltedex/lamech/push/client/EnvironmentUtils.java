/*
 * Decides whether the job-scheduling library, HMS and MiPush may be used in this process. Each
 * check needs a Lamech context and honours a remote toggle read through mapValue. It then probes
 * the library and caches a definite answer in a Boolean field, so later calls skip the probe. The
 * toggle is still read on every call, so switching it off takes effect at once.
 */
package com.daltedex.lamech.push.client;

import android.os.Build;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.hmswrap.agent.common.ApiClientMgr;
import com.daltedex.lamech.push.PushConst;
import com.evernote.android.job.JobApi;
import com.xiaomi.mipush.sdk.MiPushClient;

public class EnvironmentUtils {

    public static String getVersion() {
        return "1.0.0.2";
    }

    public static boolean isJobEnabled() {
        // Huawei devices on Android O or newer, and the listed vendor devices on Android 5.0 and
        // 5.1, are excluded before any toggle check or probe.
        if (!Lamech.hasContext()) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "HUAWEI".equals(Build.MANUFACTURER)) {
            return false;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (isSpecialVendorDevice()) {
                return false;
            }
        }

        // Any value other than a case-insensitive "false", including the default "true", lets the
        // check continue.
        String toggle = Lamech.getPlatform().mapValue(PushConst.ENABLE_JOB_KEY, String.valueOf(true));
        if (String.valueOf(false).equalsIgnoreCase(toggle)) {
            return false;
        }

        if (jobSupported != null) {
            return jobSupported;
        }

        // Touching JobApi is the probe. An Error, such as a missing class, caches false. An
        // Exception returns false without caching, so the probe runs again on the next call.
        try {
            TLog.info(tag, JobApi.getDefault(Lamech.getContext()).name());
            jobSupported = true;
            return true;
        } catch (Exception e) {
            return false;
        } catch (Error e) {
            TLog.e(tag, e.toString());
            jobSupported = false;
            return false;
        }
    }

    /**
     * Matches exact, case-sensitive manufacturer strings. OPPO is excluded only for the three
     * listed models.
     */
    private static boolean isSpecialVendorDevice() {
        String manufact = android.os.Build.MANUFACTURER;
        if ("vivo".equals(manufact) || "samsung".equals(manufact) || "HUAWEI".equals(manufact)) {
            return true;
        }

        if ("OPPO".equals(manufact)) {
            String model = android.os.Build.MODEL;
            if ("A1601".equals(model)) {
                return true;
            } else if ("X9009".equals(model)) {
                return true;
            } else if ("A37f".equals(model)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isHmsEnabled() {
        if (!Lamech.hasContext()) return false;

        String toggle = Lamech.getPlatform().mapValue(PushConst.ENABLE_HMS_KEY, String.valueOf(true));
        if (String.valueOf(false).equalsIgnoreCase(toggle)) {
            return false;
        }

        if (hmsSupported != null) {
            return hmsSupported;
        }

        try {
            // Referencing ApiClientMgr.INST forces that class to load. The same
            // Error-versus-Exception handling as in isJobEnabled applies here.
            TLog.info(tag, String.valueOf(20603301));
            TLog.info(tag, String.valueOf(ApiClientMgr.INST));
            hmsSupported = true;
            return true;
        } catch (Exception e) {
            return false;
        } catch (Error e) {
            TLog.e(tag, e.toString());
            hmsSupported = false;
            return false;
        }
    }

    public static boolean isMiPushEnabled() {
        if (!Lamech.hasContext()) return false;

        String toggle = Lamech.getPlatform().mapValue(PushConst.ENABLE_MIPUSH_KEY, String.valueOf(true));
        if (String.valueOf(false).equalsIgnoreCase(toggle)) {
            return false;
        }

        if (miPushSupported != null) {
            return miPushSupported;
        }

        // An exception from the SDK means its classes are present; an Error means they are missing.
        try {
            // If the call returns normally, miPushSupported stays unset and the method still
            // returns true, so the probe repeats on the next call.
            MiPushClient.registerPush(null, null, null);
        } catch (Exception e) {
            miPushSupported = true;
        } catch (Error e) {
            TLog.e(tag, e.toString());
            miPushSupported = false;
            return false;
        }

        return true;
    }

    /**
     * Null means the library has not been probed yet.
     */
    private static Boolean jobSupported;
    private static Boolean hmsSupported;
    private static Boolean miPushSupported;

    private static final String tag = "Lamech";
}
