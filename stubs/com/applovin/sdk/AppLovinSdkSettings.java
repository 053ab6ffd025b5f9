/* Stand-in for the AppLovin SDK (served only in an incompatible 11.x form; an ad service): see AppLovinSdk. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) {
        // Only stored here; no ad audio is played, so nothing is muted.
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
