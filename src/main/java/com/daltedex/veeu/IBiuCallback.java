/*
 * Services the host app gives the SDK, registered through BiuSdk.init and read via getBiuCallback:
 * token handling, navigation, sharing, app version and experiment info, A/B test values with
 * caller-given defaults, and usage recording.
 */
package com.daltedex.veeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.Map;

public interface IBiuCallback {

    String getToken();
    void onTokenChanged(String newToken);
    void onTokenInvalid();
    /**
     * Returns a boolean and also gets a callback that receives the token.
     */
    boolean checkToken(ITokenCallback onResult);

    void goFeedsTab(Activity activity);

    void shareToFB(Activity activity, String url, @NonNull IShareCallback callback);

    Intent shareToTwitter(Context context, String tweetText, String url);

    String getVersionName();

    int getVersionCode();

    String getExperimentMark();

    /**
     * Implementations must not return null here or from getReportEmail.
     */
    @NonNull
    String getHoroscopeName();

    boolean needAds();

    @NonNull
    String getReportEmail();

    boolean getABtestBoolValue(String key, boolean defaultValue);

    String getABtestStringValue(String key, String defaultValue);

    long getABtestLongValue(String key, long defaultValue);

    int getABtestIntValue(String key, int defaultValue);

    void usageRecord(String userAction, String tag, Map<String, Object> extra);

    void usageSend();
}
