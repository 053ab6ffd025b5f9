/*
 * Opens one share channel picked by an integer code in the intent, then finishes itself. onCreate
 * reads CHANNEL_TYPE and the Serializable CHANNEL_PARAMS, casts the params to that channel's class
 * and calls its method. Every path ends in finishWith: directly, through start after handing an
 * intent to another activity, or from a Facebook callback. Facebook dialogs report through
 * callbackManager, which onActivityResult feeds, so the activity stays open until one of those
 * callbacks finishes it.
 */
package com.daltedex.galrerix.sharekits;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.galrerix.sharekits.channel.facebook.FacebookInviteParam;
import com.daltedex.galrerix.sharekits.channel.facebook.FacebookParam;
import com.daltedex.galrerix.sharekits.channel.facebook.FacebookShare;
import com.daltedex.galrerix.sharekits.channel.instagram.InstagramParam;
import com.daltedex.galrerix.sharekits.channel.others.OtherParam;
import com.daltedex.galrerix.sharekits.channel.twitter.TwitterParam;
import com.daltedex.galrerix.sharekits.pattern.ShareCallBack;
import com.daltedex.galrerix.sharekits.pattern.UploadCallback;
import com.daltedex.galrerix.sharekits.record.UsageCommon;
import com.daltedex.galrerix.sharekits.utils.UploadBitmapUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;

import java.io.Serializable;

/**
 * Runs the one share ShareNavigator asked for (CHANNEL_TYPE, with the codes listed there, and
 * CHANNEL_PARAMS) and finishes: RESULT_OK once the share is handed on, RESULT_CANCELED otherwise.
 * Where the channel's app is missing, Twitter falls back to its web composer and the other
 * channels to the system chooser.
 */
public class ShareActivity extends Activity {
    static final String TWITTER_PACKAGE = "com.twitter.android";
    static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String TWITTER_WEB_TWEET = "https://twitter.com/intent/tweet";
    private static final String TWITTER_WEB_MESSAGE = "https://twitter.com/messages/compose";

    /**
     * Created in onCreate before any channel runs, because the Facebook share, message and invite
     * dialogs register their callbacks on it.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // Read once here; each case casts it to its channel's class, so a params object of another
        // class throws ClassCastException.
        Serializable param = getIntent().getSerializableExtra("CHANNEL_PARAMS");
        // Codes: 0 Facebook share, 1 tweet, 2 Instagram, 3 other app, 4 the default description
        // through the chooser (params ignored), 5 Facebook invite, 6 Facebook message, 7 Twitter
        // message; a missing extra reads as -1 and cancels.
        switch (getIntent().getIntExtra("CHANNEL_TYPE", -1)) {
            case 0:
                shareFacebook((FacebookParam) param);
                break;
            case 1:
                shareTwitter((TwitterParam) param, TWITTER_WEB_TWEET);
                break;
            case 2:
                shareInstagram((InstagramParam) param);
                break;
            case 3:
                shareOther((OtherParam) param);
                break;
            case 4:
                start(buildSendIntent(null, getString(R.string.share_default_description)), true);
                break;
            case 5:
                inviteFacebook((FacebookInviteParam) param);
                break;
            case 6:
                messageFacebook((FacebookParam) param);
                break;
            case 7:
                shareTwitter((TwitterParam) param, TWITTER_WEB_MESSAGE);
                break;
            default:
                finishWith(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the Facebook dialogs' results never reach their callbacks, and the
        // activity would never finish on those paths.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A link is shared as it is; an image is uploaded first and its page is shared.
     */
    private void shareFacebook(final FacebookParam param) {
        // A non-empty link wins, and filePath and validToken are then ignored.
        if (!TextUtils.isEmpty(param.getLinkUrl())) {
            showFacebookShare(param.getLinkUrl(), param.getHashTag(), param);
            return;
        }
        // Every callback below posts to the UI thread with runOnUiThread before it shows a dialog
        // or finishes, so they work whichever thread the upload calls them on.
        UploadBitmapUtils.uploadBitmap(this, param.getFilePath(), param.getValidToken(), new UploadCallback<String, String>() {
            @Override
            public void onSuccess(final String uploadUrl, final String hashTag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The caller's hashtag wins, and the one the upload returned is used only
                        // when the param's is empty, e.g. a null param hashtag and an upload
                        // hashtag #x give #x.
                        showFacebookShare(uploadUrl, TextUtils.isEmpty(param.getHashTag()) ? hashTag : param.getHashTag(), param);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                // The upload's checks report their failures here.
                onError(progress, null);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // Recorded before finishing, e.g. error code 3 is logged as upload_error_3.
                ShareInst.getInstance().getCollector().recordString(UsageCommon.FACEBOOK_SHARE_STATUS, "upload_error_" + errorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(RESULT_CANCELED);
                    }
                });
            }
        });
    }

    /**
     * Every outcome records a status under FACEBOOK_SHARE_STATUS and then finishes: cancel and
     * error with RESULT_CANCELED, success with RESULT_OK.
     */
    private void showFacebookShare(String url, String hashTag, FacebookParam param) {
        FacebookShare facebookShare = new FacebookShare();
        ShareLinkContent content = facebookShare.buildLinkContent(this, url, hashTag, param.getTitle(), param.getDescription());
        facebookShare.showShareDialog(this, callbackManager, new ShareCallBack<Sharer.Result>() {
            @Override
            public void onStart() {
                // FacebookShare reports a cancel here.
                ShareInst.getInstance().getCollector().recordString(UsageCommon.FACEBOOK_SHARE_STATUS, "cancel");
                finishWith(RESULT_CANCELED);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                ShareInst.getInstance().getCollector().recordString(UsageCommon.FACEBOOK_SHARE_STATUS, "error_" + errorCode);
                finishWith(RESULT_CANCELED);
            }

            @Override
            public void onSuccess(Sharer.Result successInfo) {
                ShareInst.getInstance().getCollector().recordString(UsageCommon.FACEBOOK_SHARE_STATUS, "success");
                finishWith(RESULT_OK);
            }
        }).show(content);
    }

    private void messageFacebook(FacebookParam param) {
        // The content is built before the canShow check. When the message dialog can't show link
        // content, the link goes as plain text to the system chooser instead, and the result is
        // RESULT_OK.
        ShareLinkContent content = new FacebookShare().buildLinkContent(this, param.getLinkUrl(), param.getHashTag());
        if (!MessageDialog.canShow(ShareLinkContent.class)) {
            start(buildSendIntent(null, param.getLinkUrl()), true);
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        // Registered before show so that the result, routed through callbackManager, reaches this
        // callback; only success gives RESULT_OK.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                finishWith(RESULT_OK);
            }

            @Override
            public void onCancel() {
                finishWith(RESULT_CANCELED);
            }

            @Override
            public void onError(FacebookException error) {
                finishWith(RESULT_CANCELED);
            }
        });
        dialog.show(content);
    }

    @SuppressWarnings("deprecation")
    private void inviteFacebook(FacebookInviteParam param) {
        // onStart is empty, so unlike the share dialog nothing is recorded here, and only onError
        // or onSuccess finishes the activity.
        new FacebookShare(param, this).showAppInviteDialog(this, callbackManager, new ShareCallBack<AppInviteDialog.Result>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, Exception e) {
                finishWith(RESULT_CANCELED);
            }

            @Override
            public void onSuccess(AppInviteDialog.Result successInfo) {
                finishWith(RESULT_OK);
            }
        });
    }

    private void shareTwitter(TwitterParam param, String webComposer) {
        // The URL is turned into text once; a null link stays null, so the intent or web URL
        // carries no text.
        String link = param.getLinkUrl() == null ? null : param.getLinkUrl().toString();
        if (isInstalled(TWITTER_PACKAGE)) {
            // With the app present, the send intent goes straight to it without a chooser and
            // carries the image too.
            start(buildSendIntent(param.getFileUri(), link).setPackage(TWITTER_PACKAGE), false);
            return;
        }
        Uri.Builder web = Uri.parse(webComposer).buildUpon();
        if (!TextUtils.isEmpty(link)) {
            web.appendQueryParameter("text", link);
        }
        start(new Intent(Intent.ACTION_VIEW, web.build()), false);
    }

    private void shareInstagram(InstagramParam param) {
        // Instagram gets only the image; without the app, the same intent goes through the chooser
        // so another app can take it.
        Intent send = buildSendIntent(param.getFileUri(), null);
        if (isInstalled(INSTAGRAM_PACKAGE)) {
            start(send.setPackage(INSTAGRAM_PACKAGE), false);
        } else {
            start(send, true);
        }
    }

    private void shareOther(OtherParam param) {
        Intent send = buildSendIntent(param.getFileUri(), param.getText());
        // An empty or uninstalled package falls back to the chooser rather than failing.
        if (!TextUtils.isEmpty(param.getPackageName()) && isInstalled(param.getPackageName())) {
            start(send.setPackage(param.getPackageName()), false);
        } else {
            start(send, true);
        }
    }

    private Intent buildSendIntent(String fileUri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(fileUri)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri));
            // Lets the receiving app read the content uri it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    private boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that is the only signal used here.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Finishes with RESULT_OK as soon as the intent is started, so OK means the share was handed
     * to another app, not that it was posted.
     */
    private void start(Intent intent, boolean chooser) {
        startActivity(chooser ? Intent.createChooser(intent, getString(R.string.share_chooser_title)) : intent);
        finishWith(RESULT_OK);
    }

    /**
     * setResult comes before finish so the caller receives this code.
     */
    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
