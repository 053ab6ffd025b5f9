package com.mapbox.mapboxsdk.net;

/**
 * Stand-in for Mapbox 7.4.1's NativeConnectivityListener, the bridge that tells the native map renderer
 * about the network: the renderer's libmapbox-gl.so cannot load under Robolectric, so with no renderer to
 * tell, this plain listener takes its place on the class path and only keeps the last state it was given.
 */
class NativeConnectivityListener implements ConnectivityListener {
    private boolean connected;

    NativeConnectivityListener() {
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        this.connected = connected;
    }
}
