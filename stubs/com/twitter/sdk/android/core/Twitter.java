/*
 * Stand-in for Twitter Kit's Twitter (not served by any registry): keeps the configuration that
 * the app initializes it with. Only the members the code calls.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        // Each call replaces the kept config, whereas the library keeps the instance its first
        // call created.
        config = twitterConfig;
        config.logger.log("Twitter", "initialized, debug=" + config.debug);
    }
}
