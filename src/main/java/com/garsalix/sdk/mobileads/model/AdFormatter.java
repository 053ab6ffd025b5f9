/*
 * Integer codes for ad formats: 1 is banner, 2 is interstitial.
 */
package com.garsalix.sdk.mobileads.model;

public class AdFormatter {
    public static final int FORMATTER_BANNER = 1;
    public static final int FORMATTER_INTERSTITIAL = 2;
}
