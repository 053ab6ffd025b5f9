/*
 * Abstract host contract for the usage recorder: subclasses supply the context, servers, key and
 * calibration interval, while the network check and the 15-second URL timeouts have defaults that
 * upload applies to its connection.
 */
package com.daltedex.veeu.usage;

import android.content.Context;

/** What the usage recorder needs from its host: context, server, key and timings. */
public abstract class AbsUsageAssist {

    public abstract Context getContext();

    public abstract boolean isDebugMode();

    /** Host (and path) of the statistics server that gives the time and takes the uploads. */
    public abstract String getForCorrectTimeUrl();

    public abstract int getHttpPort();

    /** Where the encrypted usage batches are posted. */
    public abstract String getUploadUrl();

    /** The server's RSA public key (X.509, URL-safe Base64) that seals each batch's AES key. */
    public abstract String getPublicKey();

    public abstract long getCalibrationTimeInterval();

    /**
     * True only once UsageRecorder has been initialized and a Wi-Fi or mobile connection is up,
     * meaning the state is above NETWORK_NONE.
     */
    public boolean canSetTimeCalibrationByNetWork() {
        return UsageRecorder.sAssist != null && com.daltedex.veeu.util.NetworkUtil.getNetworkState(getContext()) > 0;
    }

    /**
     * In milliseconds; subclasses may override either timeout.
     */
    public int getUrlReadTimeout() {
        return 15000;
    }

    public int getUrlConnectTimeout() {
        return 15000;
    }
}
