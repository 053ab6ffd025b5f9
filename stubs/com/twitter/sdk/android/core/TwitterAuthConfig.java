/*
 * Stand-in for Twitter Kit's TwitterAuthConfig (not served by any registry): the app's consumer
 * key and secret. Only the members the code calls.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be created with null consumer key or secret.");
        }
        // Key and secret are kept untrimmed here, while the library trims both.
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
