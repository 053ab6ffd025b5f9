/*
 * Replaces LocationManager's GPS status listener registration in Robolectric, keeping the
 * listeners in a set so add and remove pair up; CooLocationSdkTest installs it through @Config.
 */
package com.daltedex.coolocationlib;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's GPS status registration: Robolectric refuses the GpsStatus APIs above
 * API 30, while a device lets an app that targets API 28 (this one) use them. It holds the
 * listeners as the device would.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    /**
     * A set, so registering the same listener twice keeps one entry and a single remove clears it.
     */
    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // add reports false for a repeat, but the || makes the call always return true.
        return gpsStatusListeners.add(listener) || true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }
}
