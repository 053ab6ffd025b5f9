/*
 * Error values of the ad SDK, each a numeric code plus a message, with predefined constants for
 * splash and video rendering failures.
 */
package com.garsalix.sdk.mobileads.exception;

public class AdError {
    /**
     * Shared instances; the codes 3001 to 3003 are what getErrorCode returns for them.
     */
    public static final AdError ERROR_RENDER_SPLASH_IMAGE_ERROR = new AdError(3001, "splash image could not be shown");
    public static final AdError ERROR_RENDER_SPLASH_VIDEO_ERROR = new AdError(3002, "splash video is not cached");
    public static final AdError ERROR_RENDER_VIDEO_UI_LOAD_VIDEO_CONTENR_ERROR = new AdError(3003, "video content could not be loaded");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
