/*
 * Sets up the Facebook and Twitter SDKs through a lazily built singleton; each init method
 * configures only its own SDK and keeps no state here, so the two can run in either order.
 */
package com.daltedex.galrerix.sharekits;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class ShareInitHelper {
    private ShareInitHelper() {
    }

    public static ShareInitHelper getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final ShareInitHelper instance = new ShareInitHelper();
    }

    public void initFacebook(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.activateApp(context);
    }

    public void initTwitter(Context context) {
        // Twitter gets a DEBUG-level logger, debug mode and auth keys from the share_twitter_key
        // and share_twitter_secret string resources; Twitter.initialize then applies this config
        // app-wide.
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(context.getResources().getString(R.string.share_twitter_key), context.getResources().getString(R.string.share_twitter_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

}
