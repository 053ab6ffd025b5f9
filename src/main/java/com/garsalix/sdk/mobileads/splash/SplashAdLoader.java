/*
 * Declares the callback a splash ad uses to signal that it has closed.
 */
package com.garsalix.sdk.mobileads.splash;

public class SplashAdLoader {
    public interface SplashAdListener {
        void onSplashClosed();
    }
}
