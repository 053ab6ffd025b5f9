/*
 * Base class for player callbacks, so a listener overrides only the events it cares about.
 */
package com.garsalix.sdk.mobileads.player;

/**
 * Video player events; each does nothing unless overridden.
 */
public abstract class AbstractPlayerListener {
    public void onVideoStart() {
    }

    public void onVideoPause() {
    }

    public void onVideoComplete() {
    }

    public void onVideoError(String msg) {
    }
}
