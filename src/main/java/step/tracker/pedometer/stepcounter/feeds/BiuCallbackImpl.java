/*
 * Supplies the feeds SDK with host-app services: usage logging, the activation token, app version,
 * sharing to Facebook and Twitter, ad gating by premium status, navigation and the feedback
 * address. Token handling spans three methods. onTokenInvalid wipes the stored tokens and restarts
 * activation, onTokenChanged stores a new token and sets it as a cookie, and checkToken adds a
 * listener that receives the token once activation provides one. Facebook sharing uses a single
 * static CallbackManager for every instance, and it is handed to the caller through
 * onSetCallbackManager so activity results can be routed back to the share callback.
 */
package step.tracker.pedometer.stepcounter.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.eden.EdenActive;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.IBiuCallback;
import com.daltedex.veeu.IShareCallback;
import com.daltedex.veeu.ITokenCallback;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;

public class BiuCallbackImpl implements IBiuCallback {

    /**
     * Created lazily on the first share and reused by every later share, across all instances.
     */
    private static CallbackManager callbackManager;

    @Override
    public void usageRecord(String category, String scence, Map<String, Object> content) {
        bbase.getUsage().recordTypedEventWithParams(category, scence, content);
    }

    @Override
    public void usageSend() {
        bbase.getUsage().flush();
    }

    @Override
    public void onTokenInvalid() {
        // The current and old activation tokens in the settings file and the token in
        // token_recommendchannel are all removed, and commit writes each removal synchronously,
        // before activation is started again to obtain a new token.
        SharedPreferences userSetting = BiuSdk.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        userSetting.edit().remove(SettingId.ACTIVATE_TOKEN.name()).commit();
        userSetting.edit().remove(SettingId.ACTIVATE_OLD_TOKEN.name()).commit();

        SharedPreferences recommendChannel = BiuSdk.getContext().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
        recommendChannel.edit().remove("token").commit();

        Activator.getInstance(BiuSdk.getContext()).activate();
    }

    @Override
    public void onTokenChanged(String token) {
        // The same token is stored as both the current and the old activation token.
        SharePreUtils.getInstance(BiuSdk.getContext()).putStringSetting(SettingId.ACTIVATE_TOKEN, token);
        SharePreUtils.getInstance(BiuSdk.getContext()).putStringSetting(SettingId.ACTIVATE_OLD_TOKEN, token);
        // Sets the cookie auth_token=<token> with Path=/ so later requests carry the new token.
        EdenActive.setCookie("auth_token=" + token + "; Path=/", BiuSdk.getContext());
    }

    @Override
    public boolean checkToken(ITokenCallback callback) {
        // The listener is added before the activation check, so a token that arrives later is
        // still passed to the callback; the boolean returned comes from
        // TokenProvider.checkActivation.
        Activator.OnTokenAvailable available = token -> deliverToken(callback, token);
        Activator.getInstance(bbase.getApplication()).addOnTokenAvailable(available);
        return TokenProvider.checkActivation(bbase.getApplication());
    }

    private static void deliverToken(ITokenCallback callback, String token) {
        callback.onFetchSuccess(token);
    }

    @Override
    public String getToken() {
        return bbase.getAuthToken();
    }

    @Override
    public String getExperimentMark() {
        return bbase.ezalter().getConfig();
    }

    @Override
    public String getHoroscopeName() {
        return "";
    }

    @Override
    public int getVersionCode() {
        return 129;
    }

    @Override
    public String getVersionName() {
        return "1.2.9";
    }

    @Override
    public void shareToFB(Activity activity, String url, final IShareCallback shareCallback) {
        ShareDialog shareDialog = new ShareDialog(activity);

        FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            public void handleShareResult(Sharer.Result result) {
                shareCallback.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                shareCallback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                shareCallback.onError(e.getMessage());
            }
        };

        // The shared manager is given to the caller before the dialog opens so the host can
        // forward its activity results to it; without that forwarding the FacebookCallback never
        // hears the share outcome.
        CallbackManager callBackManager = getCallbackManager();
        shareCallback.onSetCallbackManager(callBackManager);
        if (facebookCallback != null && callBackManager != null) {
            shareDialog.registerCallback(callBackManager, facebookCallback);
        }

        ShareDialog.show(activity, buildShareContent(url));
    }

    /**
     * Double-checked locking: the outer null check avoids taking the lock on every call, and the
     * inner check stops two threads from each creating a manager.
     */
    private static CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            synchronized (FeedsShareUtil.class) {
                if (callbackManager == null) {
                    callbackManager = CallbackManager.Factory.create();
                }
            }
        }

        return callbackManager;
    }

    private static ShareLinkContent buildShareContent(String url) {
        // A null or empty url yields null content instead of a link share.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder().build())
                .setContentUrl(Uri.parse(url))
                .build();
    }

    @Override
    public Intent shareToTwitter(Context context, String url, String message) {
        try {
            // Builds an Intent for the tweet composer rather than posting, so the caller must
            // start it; a malformed url makes the method return null.
            return new TweetComposer.Builder(context).url(new URL(url)).text(message).createIntent();

        } catch (MalformedURLException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    public boolean getABtestBoolValue(String name, boolean defaultValue) {
        // A/B test lookups all return the supplied default, including when the name is null.
        if (name == null) {
            return defaultValue;
        }
        return defaultValue;
    }

    @Override
    public int getABtestIntValue(String s, int i) {
        return i;
    }

    @Override
    public long getABtestLongValue(String s, long l) {
        return l;
    }

    @Override
    public String getABtestStringValue(String s, String s1) {
        return s1;
    }

    @Override
    public boolean needAds() {
        // Ads are needed exactly when the user is not premium, the same check that
        // BiuAdManagerImpl makes before showing ads.
        return !BillingKitHelper.Companion.obtainInstance().isPremium();
    }

    @Override
    public void goFeedsTab(Activity myActivity) {
        // A null activity is ignored instead of navigating.
        if (myActivity == null) {
            return;
        }
        STNavigator.startFeedsTabNoSource(myActivity);
    }

    @Override
    public String getReportEmail() {
        return bbase.getApplication().getString(R.string.bbase_feedback);
    }
}
