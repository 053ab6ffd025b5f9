/*
 * Wraps the Facebook SDK share, invite and login flows, turning SDK callbacks into ShareCallBack
 * calls with fixed codes. buildLinkContent fills blank text with string-resource defaults to make
 * link content, which a caller can pass to the dialog returned by showShareDialog. Dialog and
 * login results arrive only if the caller's onActivityResult forwards to the same CallbackManager
 * passed in here.
 */
package com.daltedex.galrerix.sharekits.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.daltedex.galrerix.sharekits.R;
import com.daltedex.galrerix.sharekits.daltedex.Utils;
import com.daltedex.galrerix.sharekits.pattern.ShareCallBack;
import com.daltedex.galrerix.sharekits.pattern.ShareEntity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FacebookShare implements ShareEntity {
    /**
     * Created by the first showShareDialog call and reused afterwards, even if a later call passes
     * a different Activity.
     */
    private ShareDialog shareDialog;
    private String appLinkUrl;
    private String previewUrl;
    private String shareTitle;
    private String shareDescription;
    private LoginManager loginManager;

    public FacebookShare() {
    }

    /**
     * 暂时停用这种方式进行facebook邀请
     * @param param {@link FacebookInviteParam}
     */
    @Deprecated
    public FacebookShare(FacebookInviteParam param,Activity activity) {
        // param must not be null; an empty appLinkUrl or previewUrl falls back to a default URL
        // from resources. These two fields are read only by showAppInviteDialog.
        appLinkUrl = TextUtils.isEmpty(param.appLinkUrl) ? activity.getResources().getString(R.string.default_facebook_share_redirect_url) : param.appLinkUrl;
        previewUrl = TextUtils.isEmpty(param.previewUrl) ? activity.getResources().getString(R.string.default_facebook_share_preview_url) : param.previewUrl;
    }

    /**
     * hashtag, title and description each fall back to a resource default when null or empty;
     * contentUrl has no default and goes straight to Uri.parse.
     */
    public ShareLinkContent buildLinkContent(Context context, String contentUrl, String hashtag, String contentTitle, String desc){
        String newHashtag = TextUtils.isEmpty(hashtag) ? context.getResources().getString(R.string.default_hashtag) : hashtag;
        String newShareTitle = TextUtils.isEmpty(contentTitle) ? context.getResources().getString(R.string.share_default_title) : contentTitle;
        String newShareDescription = TextUtils.isEmpty(desc) ? context.getResources().getString(R.string.share_default_description) : desc;
        return new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(newHashtag).build())
                .setContentTitle(newShareTitle)
                .setContentDescription(newShareDescription)
                .setContentUrl(Uri.parse(contentUrl))
                .build();
    }

    public ShareLinkContent buildLinkContent(Context context, String contentUrl, String hashtag){
        // Passing empty strings sends both text fields to their defaults, e.g.
        // buildLinkContent(ctx, url, "") yields the default hashtag, title and description.
        return buildLinkContent(context,contentUrl,hashtag,"","");
    }

    public ShareDialog showShareDialog(Activity activity, CallbackManager mCallbackManager, final ShareCallBack<Sharer.Result> callback){
        if (shareDialog == null){
            shareDialog = new ShareDialog(activity);
        }
        // A fresh callback is registered on every call, and 55555 is the request code the dialog
        // uses, so the forwarded onActivityResult must carry it for this callback to fire.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            public void handleShareResult(Sharer.Result result)
            {
                if (callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                // Cancel is reported through onStart, not onError, so callers see onStart after
                // the dialog closes without sharing.
                if (callback !=null){
                    callback.onStart();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null){
                    // Share errors use code 30002 and carry the SDK exception.
                    callback.onError(30002,error);
                }
            }
        },55555);
        return shareDialog;
    }

    @Deprecated
    public void showAppInviteDialog(final Activity activity, CallbackManager callbackManager, final ShareCallBack<AppInviteDialog.Result> callback){

        //如果未联网，则不调用邀请接口
        if (!Utils.isNetworkAvailable(activity)) {
            // Offline, the user sees a toast and the method returns without touching callback, so
            // no result is delivered.
            Toast.makeText(activity, activity.getString(R.string.no_network), Toast.LENGTH_LONG).show();
            return;
        }
        AppInviteDialog appInviteDialog = null;
        // If the SDK says the invite dialog cannot be shown, nothing is registered or shown and
        // callback is never called.
        if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewUrl).build();
                appInviteDialog = new AppInviteDialog(activity);
                appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        handleInviteResult(result);
                    }

                    public void handleInviteResult(AppInviteDialog.Result result)
                    {
                        if(callback != null)
                        {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(callback!=null)
                        {
                            // Invite cancel is an error with code 10001 and a null exception,
                            // unlike share cancel which uses onStart; failures use 10002.
                            callback.onError(10001,null);
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if(callback != null)
                        {
                            callback.onError(10002,e);
                        }
                    }
                });
                AppInviteDialog.show(activity,content);
        }
    }

    /**
     * callback is used without a null check here, unlike the share paths, so it must not be null.
     * Login cancel goes to onStart and errors to code 20002.
     */
    public void loginWithFacebook(Activity activity, CallbackManager callbackManager, final ShareCallBack<LoginResult> callback){
        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult){
                Log.e("facebookShare"," Login onSuccess" + loginResult);
                callback.onSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                Log.e("facebookShare"," Login onCancel");
                callback.onStart();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebookShare"," Login onError" + error.toString());

                callback.onError(20002,error);
            }
        });
        // Starts the login UI asking only for the public_profile read permission; the result comes
        // back through the callback registered above.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }
}
