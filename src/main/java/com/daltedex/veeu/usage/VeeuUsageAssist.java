/*
 * Binds the usage recorder to the feeds server: the time host, upload URL and port all derive from
 * DeviceUtil.getServer(), with a fixed public key and a daily calibration interval.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.net.Uri;

import com.daltedex.veeu.util.DeviceUtil;

/** The feeds SDK's usage assist: uploads go to the feeds server (DeviceUtil.getServer()). */
public class VeeuUsageAssist extends AbsUsageAssist {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvacNZVrTcfcx0XuQcFj3Y8DWNc4snLGjY8f0QKoticHGWQfMqKblCxbcOc6rInKd0vUTcUSP3JJNZBAooFZJ5L6fbgh4iJSQ9rIMHyQR7X8fVf2ULY88GwS_GA98IDjSkzs3u1pu519T4ZRGw3UgVEsWn-cP274irEspXuM3x-QIDAQAB";
    private final Context mContext;

    public VeeuUsageAssist(Context context) {
        // Keeps the application context when there is one, so the long-lived recorder does not
        // hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getForCorrectTimeUrl() {
        return DeviceUtil.getServer();
    }

    @Override
    public int getHttpPort() {
        int port = Uri.parse(DeviceUtil.getServer()).getPort();
        return port > 0 ? port : 80;
    }

    @Override
    public String getUploadUrl() {
        return DeviceUtil.getServer() + "/v1.0/usage";
    }

    @Override
    public String getPublicKey() {
        return PUBLIC_KEY;
    }

    @Override
    public long getCalibrationTimeInterval() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        return 24 * 60 * 60 * 1000L;
    }
}
