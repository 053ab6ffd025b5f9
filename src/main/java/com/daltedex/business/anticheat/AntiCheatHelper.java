/*
 * Gathers device signals for anti-cheat checks. A single lazily created instance listens to the
 * accelerometer and sets a shaking flag when the phone moves. Callers read the flag with isShaking
 * and clear it with resetShaking, so each check only sees movement since the last reset. Two
 * static helpers read the proxy from JVM system properties and the downlink bandwidth from
 * ConnectivityManager. bbase.getApplication() must already be set before the first getInstance or
 * getDownlinkBandwidth call.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.daltedex.business.bbase;

/**
 * Device signals sent with the touch traces: whether the phone moved, the proxy in use and the
 * downlink bandwidth.
 */
class AntiCheatHelper implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as the phone being moved. */
    private static final float SHAKE_THRESHOLD = 1.5f;
    /**
     * Created once under the class lock in getInstance; the accelerometer listener is registered
     * only at that moment.
     */
    private static AntiCheatHelper instance;

    /**
     * Written from sensor callbacks and read by other callers; volatile makes the latest write
     * visible to any reading thread.
     */
    private volatile boolean shaking;

    static synchronized AntiCheatHelper getInstance() {
        if (instance == null) {
            instance = new AntiCheatHelper();
            // With no sensor service or no accelerometer, nothing is registered and shaking stays
            // false for the life of the instance.
            SensorManager sm = (SensorManager) bbase.getApplication().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sm.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        return instance;
    }

    boolean isShaking() {
        return shaking;
    }

    void resetShaking() {
        shaking = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Subtracts gravity from the vector magnitude. At rest the magnitude is about 9.81, giving
        // about 0. A reading of (0, 0, 12) gives 12 − 9.81 ≈ 2.19, which is above 1.5.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Taking the absolute value also catches a drop: a magnitude near 0 gives about −9.81. The
        // flag latches, and only resetShaking clears it.
        if (Math.abs(acceleration) > SHAKE_THRESHOLD) {
            shaking = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** "host:port" of the HTTP proxy in use, or empty. */
    static String getProxyAddress() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return "";
        }
        String port = System.getProperty("http.proxyPort");
        // Without a port property the host alone is returned; host "proxy" with port "8080" gives
        // "proxy:8080".
        return port == null ? host : host + ":" + port;
    }

    /** Downlink bandwidth of the active network in kbps, or -1 when unknown. */
    static int getDownlinkBandwidth() {
        // getActiveNetwork and getNetworkCapabilities need API 23, so older devices report -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) bbase.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        // A missing service, network or capabilities object at any step also yields -1.
        return capabilities == null ? -1 : capabilities.getLinkDownstreamBandwidthKbps();
    }
}
