/*
 * Builds share links for posts and invitations, shortens them, and hands them to share targets:
 * social apps, SMS, email or the clipboard. The doShare overloads show a VeeuShareDialog whose
 * button listener tags the link with per-platform parameters, calls the matching share method and
 * then logs tracking events. Each share method checks its inputs and connectivity, asks
 * UrlProcessor for a short link and, in both the success and failure callbacks, builds the message
 * text with buildContent before launching the target. Results come back on two routes: Facebook
 * shares report through an IShareCallback, and Twitter shares started with a reward come back
 * through onActivityResult with request code 10002. Static state (the Facebook callback manager
 * and the last doShare dialog) is shared across calls.
 */
package com.daltedex.veeu.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.business.utils.Utils;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.IShareCallback;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.EncryptUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;
import com.facebook.CallbackManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedsShareUtil {

    public static final String TAG = "FeedsShareUtil";

    /**
     * Selects the message template in buildContent: V1 fills in the user's nickname, V2 the user's
     * invite code. In doShare, V1 also adds the invite and dividend parameters to the link.
     */
    public static final int SHARE_PREFIX_V1 = 1;
    public static final int SHARE_PREFIX_V2 = 2;

    /**
     * Set by the Facebook share callback's onSetCallbackManager. onActivityResult needs it to pass
     * results back, so it stays null until shareToFB has run at least once.
     */
    private static CallbackManager sCallbackManager;
    private static final String SHARE_PKGNAME_FACEBOOK = "com.facebook.katana";
    private static final String SHARE_PKGNAME_WHATSAPP = "com.whatsapp";
    private static final String SHARE_PKGNAME_LINE = "jp.naver.line.android";
    private static final String SHARE_PKGNAME_TWITTER = "com.twitter.android";
    /**
     * Holds only the dialog made by the long doShare overload. Dialogs opened by showMoreShare are
     * not stored, so dismissShareDialog cannot close them.
     */
    private static VeeuShareDialog dialog;

    /**
     * These codes go into the "sp" query parameter and are the keys that shareInviteCode switches
     * on.
     */
    public static final String PLATFORM_FACEBOOK = "fb";
    public static final String PLATFORM_TWITTER = "tt";
    public static final String PLATFORM_LINE = "line";
    public static final String PLATFORM_WHATSAPP = "wa";
    public static final String PLATFORM_COPY = "cp";
    public static final String PLATFORM_SMS = "sms";
    public static final String PLATFORM_EMAIL = "email";
    public static final String PLATFORM_MORE = "more";

    /**
     * The host activity must forward its onActivityResult here, or Facebook results and Twitter
     * reward results are lost. Request code 10003, used for Twitter shares without a reward, is
     * not handled.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Passes every result to the Facebook callback manager first, whatever the request code.
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // 10002: Twitter share that was started with a pending reward
        if (requestCode == 10002) {
            // The broadcast is sent only on RESULT_OK. Any other result code, including a user
            // cancel, is recorded as a failure.
            if (resultCode == Activity.RESULT_OK) {
                TLog.d(TAG, "shared success");
                MonitorAssist.shareResult(298, "success", "", isThirdPartyShareAppInstalled(BiuSdk.getContext(), SHARE_PKGNAME_TWITTER), System.currentTimeMillis());
                EventLog.ShareInfo info = new EventLog.ShareInfo();
                info.share_platform = "twitter";
                info.share_result = "success";
                VeeuApplicationTracker.getIns().shareResult(info, System.currentTimeMillis());
                VeeuIntentMaker.shareVideoBroadcast();
            } else {
                TLog.w(TAG, "shared failed");
                EventLog.ShareInfo info = new EventLog.ShareInfo();
                info.share_platform = "twitter";
                info.is_installed = isThirdPartyShareAppInstalled(BiuSdk.getContext(), SHARE_PKGNAME_TWITTER) ? 1 : 0;
                info.share_result = "failure";
                VeeuApplicationTracker.getIns().shareResult(info, System.currentTimeMillis());
                MonitorAssist.shareResult(298, "failure", "", isThirdPartyShareAppInstalled(BiuSdk.getContext(), SHARE_PKGNAME_TWITTER), System.currentTimeMillis());
            }
        }
    }

    /**
     * Shows the share dialog for a plain url, without tracking.
     */
    public static boolean showMoreShare(Activity activity, String shareUrl, boolean needShareReward, int shareType) {
        // A reward is only requested for a logged-in user, whatever the caller passed.
        needShareReward = needShareReward && VeeuApiService.isLogIn();
        TLog.i(TAG, "doShare -- > editorName = [%s]", SHARE_PKGNAME_FACEBOOK);
        // A null activity is a programming error in debug builds, but release builds return true
        // as if the dialog had been shown.
        if (activity == null) {
            if (TLog.DBG) {
                throw new RuntimeException("cContext == null");
            } else {
                return true;
            }
        }
        // Returns false only when the url is null. An empty url still opens the dialog, and each
        // share method then ignores it.
        if (shareUrl == null) {
            return false;
        }
        // Only the Line button passes this reward flag. The other buttons pass false, and none of
        // them add the default tracking parameters or log events.
        final boolean[] rewardFlag = {needShareReward};
        new VeeuShareDialog(activity, false, new VeeuShareDialog.IShareButtonClickListener() {
            @Override
            public void onFacebookClicked() {
                shareToFB(activity, shareUrl, "", "", false);
            }

            @Override
            public void onTwitterClicked() {
                shareToTwitter(activity, shareUrl, false, SHARE_PREFIX_V2);
            }

            @Override
            public void onLineClicked() {
                shareToLine(activity, shareUrl, "", "", rewardFlag[0], shareType);
            }

            @Override
            public void onWhatsAppClicked() {
                shareToWhatsApp(activity, shareUrl, "", "", false, SHARE_PREFIX_V2);
            }

            @Override
            public void onCopyLinkClicked() {
                copyLink(activity, shareUrl, SHARE_PREFIX_V2);
            }

            @Override
            public void onSmsClicked() {
                shareBySms(activity, shareUrl, false, SHARE_PREFIX_V2);
            }

            @Override
            public void onEmailClicked() {
                shareByEmail(activity, shareUrl, false, SHARE_PREFIX_V2);
            }
        }, true);
        return true;
    }

    /**
     * Uses the post's share url, doc id, video type and content type, with the V1 template. The
     * dialog is not paused, and the reward flag is passed through.
     */
    public static boolean doShare(Activity activity, VeeuPostBean postBean, VeeuShareDialog.IShareButtonClickListener shareButtonClickListener, boolean needShareReward) {
        // Returns false before the activity is checked when there is no post.
        if (postBean == null) {
            TLog.e(TAG, "Illegal arguments!!");
            return false;
        }
        return doShare(activity, postBean.getShare_url(), postBean.getDoc_id(), postBean.getVideo_type(), postBean.getContent_type(),
                false, shareButtonClickListener, needShareReward, SHARE_PREFIX_V1);
    }

    /**
     * Same as the overload above, except that no reward is requested.
     */
    public static boolean doShare(Activity activity, VeeuPostBean postBean, VeeuShareDialog.IShareButtonClickListener shareButtonClickListener) {
        if (postBean == null) {
            TLog.e(TAG, "Illegal arguments!!");
            return false;
        }
        return doShare(activity, postBean.getShare_url(), postBean.getDoc_id(), postBean.getVideo_type(), postBean.getContent_type(),
                false, shareButtonClickListener, false, SHARE_PREFIX_V1);
    }

    public static boolean doShare(final Activity activity, String shareUrl, final String mVideoCtid, final String mVideoType, final String contentType,
                                  boolean isPause, final VeeuShareDialog.IShareButtonClickListener shareButtonClickListener,
                                  boolean needShareReward, int shareType) {
        // needShareReward and shareUrl are reassigned below, so they cannot be captured directly
        // by the anonymous listener. rewardFlag and finalShareUrl carry their final values into
        // it.
        needShareReward = needShareReward && VeeuApiService.isLogIn();
        TLog.i(TAG, "doShare -- > editorName = [%s]", SHARE_PKGNAME_FACEBOOK);
        if (activity == null) {
            if (TLog.DBG) {
                throw new RuntimeException("cContext == null");
            } else {
                return true;
            }
        }
        if (shareUrl == null) {
            return false;
        }
        // For V1, the stored invite code (if any) and flag=dividend are appended. For example,
        // with invite code ABC, a url whose query is id=7 becomes
        // id=7&invite_code=ABC&flag=dividend. The tracking parameters are added later, when a
        // button is tapped.
        if (shareType == SHARE_PREFIX_V1) {
            Uri.Builder builder = Uri.parse(shareUrl).buildUpon();
            String invite = SPUtils.getIns().getString("VEEU_HOST_INVITE_CODE");
            if (!TextUtils.isEmpty(invite)) {
                builder.appendQueryParameter("invite_code", invite);
            }
            builder.appendQueryParameter("flag", "dividend");
            shareUrl = builder.toString();
        }
        final String finalShareUrl = shareUrl;
        final boolean[] rewardFlag = {needShareReward};
        dialog = new VeeuShareDialog(activity, isPause, new VeeuShareDialog.IShareButtonClickListener() {
            // One ShareInfo and one DocData are shared by all buttons of this dialog. Each click
            // overwrites the same fields before logging.
            private EventLog.ShareInfo info = new EventLog.ShareInfo();
            private EventLog.DocData videoData = new EventLog.DocData();

            @Override
            public void onFacebookClicked() {
                // Each button tags the link with its own platform code and a fresh timestamp
                // before sharing. The caller's listener runs after the share starts, and the
                // tracking event is logged last, using the activity's class name as the page.
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_FACEBOOK);
                shareToFB(activity, url, mVideoCtid, mVideoType, rewardFlag[0]);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onFacebookClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().shareToFacebook(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onTwitterClicked() {
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_TWITTER);
                // Passes the dialog's shareType on, so Twitter text follows the same V1 or V2
                // template as the other buttons.
                shareToTwitter(activity, url, rewardFlag[0], shareType);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onTwitterClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().shareToTwitter(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onLineClicked() {
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_LINE);
                shareToLine(activity, url, mVideoCtid, mVideoType, rewardFlag[0], shareType);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onLineClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().shareToLine(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onWhatsAppClicked() {
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_WHATSAPP);
                shareToWhatsApp(activity, url, mVideoCtid, mVideoType, rewardFlag[0], shareType);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onWhatsAppClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().shareToWhatsApp(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onCopyLinkClicked() {
                // The copied link is tagged "cp" like any other platform. The tracker logs the
                // copy with its own copyLink event.
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_COPY);
                copyLink(activity, url, shareType);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onCopyLinkClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().copyLink(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onSmsClicked() {
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_SMS);
                shareBySms(activity, url, rewardFlag[0], shareType);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onSmsClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().shareToSms(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onEmailClicked() {
                String url = appendDefaultParam(activity, finalShareUrl, PLATFORM_EMAIL);
                shareByEmail(activity, url, rewardFlag[0], shareType);
                if (shareButtonClickListener != null) {
                    shareButtonClickListener.onEmailClicked();
                }
                info.shared_doc_id = mVideoCtid;
                videoData.page_type = mVideoType;
                videoData.content_type = contentType;
                videoData.doc_id = mVideoCtid;
                VeeuApplicationTracker.getIns().shareToEmail(videoData, info, activity.getClass().getName(), System.currentTimeMillis());
            }
        }, false);
        return true;
    }

    /**
     * Does nothing if no dialog has been made yet. Calling it again after dismissal calls dismiss
     * on the same stored dialog.
     */
    public static void dismissShareDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns without sharing when the platform is empty, the activity is null or no invite code
     * is stored. A platform string that matches no case does nothing.
     */
    public static void shareInviteCode(Activity activity, String sharePlatformType) {
        if (TextUtils.isEmpty(sharePlatformType) || activity == null) {
            return;
        }
        String inviteCode = SPUtils.getIns().getString("VEEU_HOST_INVITE_CODE");
        if (TextUtils.isEmpty(inviteCode)) {
            TLog.e(TAG, "shareInviteCode no invite code.");
            return;
        }
        // The invite url is built before the switch, so its "sp" parameter always matches the
        // branch that is taken.
        String inviteUrl = generateInviteUrl(activity, sharePlatformType, inviteCode);

        switch (sharePlatformType) {
            case PLATFORM_FACEBOOK:
                shareToFB(activity, inviteUrl, "", "", false);
                break;
            case PLATFORM_WHATSAPP:
                shareToWhatsApp(activity, inviteUrl, "", "", false, SHARE_PREFIX_V2);
                break;
            case PLATFORM_LINE:
                shareToLine(activity, inviteUrl, "", "", false, SHARE_PREFIX_V2);
                break;
            case PLATFORM_TWITTER:
                shareToTwitter(activity, inviteUrl, false, SHARE_PREFIX_V2);
                break;
            case PLATFORM_COPY:
                copyLink(activity, inviteUrl, SHARE_PREFIX_V2);
                break;
            case PLATFORM_SMS:
                shareBySms(activity, inviteUrl, false, SHARE_PREFIX_V2);
                break;
            case PLATFORM_EMAIL:
                shareByEmail(activity, inviteUrl, false, SHARE_PREFIX_V2);
                break;
            // "more" opens the plain dialog with the already tagged invite url. Its buttons do not
            // tag the link again.
            case PLATFORM_MORE:
                showMoreShare(activity, inviteUrl, false, SHARE_PREFIX_V2);
                break;
        }
    }

    /**
     * Takes the fixed invitation page and adds invite_code, host user id, os=adr, the platform
     * code and the current time in milliseconds. When a device id is available, it also adds that
     * id as a SHA-1 string under "d".
     */
    private static String generateInviteUrl(Activity activity, String sharePlatformType, String inviteCode) {
        Uri.Builder builder = Uri.parse("https://www.invite-site.example/page/invitation.html").buildUpon();
        builder.appendQueryParameter("invite_code", inviteCode);
        builder.appendQueryParameter("u", SPUtils.getIns().getHostUserId());
        builder.appendQueryParameter("os", "adr");
        builder.appendQueryParameter("sp", sharePlatformType);
        builder.appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        String deviceInfo = Utils.getDeviceId(activity);
        if (deviceInfo != null) {
            builder.appendQueryParameter("d", EncryptUtil.encryptSHA1ToString(deviceInfo));
        }
        return builder.toString();
    }

    /**
     * Parses the stored user JSON afresh on each call. When parsing yields null, V1 falls back to
     * the name "VeeU" and V2 to an empty invite code.
     */
    private static String buildContent(String url, int shareType) {
        VeeuUserBean userBean = new Gson().fromJson(SPUtils.getIns().getString("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", ""), VeeuUserBean.class);
        String base = "";
        switch (shareType) {
            case SHARE_PREFIX_V1:
                String name = "VeeU";
                if (userBean != null) {
                    name = userBean.getUser().getNickname();
                }
                // The localized template is filled with the name, and the url is appended with no
                // separator. The result is template text followed directly by the link.
                base = String.format(BiuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_1), name);
                break;
            case SHARE_PREFIX_V2:
                String invite = "";
                if (userBean != null) {
                    invite = userBean.getUser().getInvite_code();
                }
                base =  String.format(BiuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_2), invite);
                break;
            default:
                // Any type other than 1 or 2 throws, so callers must pass one of the two
                // constants.
                throw new IllegalArgumentException("share prefix type error !");
        }
        return base + url;
    }

    /**
     * Builds only the template text, without a url. The Twitter path uses it because it passes the
     * url to the host callback on its own.
     */
    private static String buildContent(int shareType) {
        VeeuUserBean userBean = new Gson().fromJson(SPUtils.getIns().getString("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", ""), VeeuUserBean.class);
        switch (shareType) {
            case SHARE_PREFIX_V1:
                String name = "VeeU";
                if (userBean != null) {
                    name = userBean.getUser().getNickname();
                }
                return String.format(BiuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_1), name);
            case SHARE_PREFIX_V2:
                String invite = "";
                if (userBean != null) {
                    invite = userBean.getUser().getInvite_code();
                }
                return String.format(BiuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_2), invite);
            default:
                throw new IllegalArgumentException("share prefix type error !");
        }
    }

    /**
     * Unlike email and the other apps, SMS sharing does not check connectivity before trying to
     * shorten.
     */
    public static void shareBySms(Activity activity, String shareUrl, boolean needShareReward, int shareType) {
        if (activity == null || TextUtils.isEmpty(shareUrl)) {
            return;
        }

        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:"));
        // SENDTO with an empty smsto: target resolves only if some app handles SMS. Otherwise a
        // "not found" toast is shown and nothing is launched.
        if (smsIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Both callbacks send the message. A failed shortening falls back to the original,
            // unshortened url.
            UrlProcessor.shorten(shareUrl, new UrlProcessor.UrlShortenCallback() {
                @Override
                public void onFailure(String url) {
                    smsIntent.putExtra("sms_body", buildContent(shareUrl, shareType));
                    // The reward flag and this path's platform code, 296, are written to
                    // preferences just before the SMS app is launched.
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 296);
                    activity.startActivity(smsIntent);
                }

                @Override
                public void onResponse(String url) {
                    smsIntent.putExtra("sms_body", buildContent(url, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 296);
                    activity.startActivity(smsIntent);
                }
            });

        } else {
            ToastUtil.show(activity, activity.getResources().getString(R.string.veeu_sms_not_found));
        }
    }
    public static void shareByEmail(Activity activity, String shareUrl, boolean needShareReward, int shareType) {
        if (activity == null || TextUtils.isEmpty(shareUrl)) {
            return;
        }

        if ((!NetworkUtil.isConnected(activity))) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        // The mailto: data limits the chooser to email apps. Other share targets are not offered.
        final Intent it = new Intent(Intent.ACTION_SENDTO);
        it.setData(Uri.parse("mailto:"));

        if (it.resolveActivity(activity.getPackageManager()) != null) {
            UrlProcessor.shorten(shareUrl, new UrlProcessor.UrlShortenCallback() {
                @Override
                public void onFailure(String url) {
                    it.putExtra(Intent.EXTRA_TEXT, buildContent(shareUrl, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    // Email records platform code 295 along with the reward flag before opening
                    // the chooser.
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 295);
                    activity.startActivity(Intent.createChooser(it, "Choose Email Client"));
                }

                @Override
                public void onResponse(String url) {
                    it.putExtra(Intent.EXTRA_TEXT, buildContent(url, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 295);
                    activity.startActivity(Intent.createChooser(it, "Choose Email Client"));
                }
            });
        } else {
            ToastUtil.show(activity, activity.getResources().getString(R.string.veeu_email_not_found));
        }
    }

    /**
     * mVideoCtid and mVideoType are used only in the log line.
     */
    public static void shareToWhatsApp(final Activity activity, final String url, final String mVideoCtid, final String mVideoType, final boolean needShareReward, int shareType) {
        TLog.i(TAG, "shareToWhatsApp -- > mVideoCtid = [%s], url = [%s]", mVideoCtid, url);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if ((!NetworkUtil.isConnected(activity))) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Setting the package limits resolution to that one app, so resolveActivity returns null
        // when WhatsApp is not installed.
        intent.setPackage("com.whatsapp");
        // NEW_TASK starts WhatsApp in its own task rather than on the caller's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            UrlProcessor.shorten(url, new UrlProcessor.UrlShortenCallback() {
                @Override
                public void onFailure(String message) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildContent(url, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    // WhatsApp records platform code 297.
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 297);
                    activity.startActivity(intent);
                }

                @Override
                public void onResponse(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildContent(url, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 297);
                    activity.startActivity(intent);
                }
            });
        } else {
            ToastUtil.show(activity, activity.getResources().getString(R.string.veeu_whatsapp_not_found));
        }
    }

    public static void shareToLine(final Activity activity, final String url, final String mVideoCtid, final String mVideoType, final boolean needShareReward, int shareType) {
        TLog.i(TAG, "shareToLine -- > mVideoCtid = [%s], url = [%s]", mVideoCtid, url);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if ((!NetworkUtil.isConnected(activity))) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(SHARE_PKGNAME_LINE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            UrlProcessor.shorten(url, new UrlProcessor.UrlShortenCallback() {
                @Override
                public void onFailure(String message) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildContent(url, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 294);
                    // On failure the uri is built from the original url. On success the shortened
                    // url shadows it.
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, generateLineUri(url, shareType));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(shareIntent);
                }

                @Override
                public void onResponse(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildContent(url, shareType));
                    SPUtils.getIns().putBoolean("SHARE_REWARD", needShareReward);
                    SPUtils.getIns().putInt("SHARE_REWARD_PLATFORM", 294);
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, generateLineUri(url, shareType));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(shareIntent);
                }
            });
        } else {
            ToastUtil.show(activity, activity.getResources().getString(R.string.veeu_line_not_found));
        }
    }

    /**
     * Builds a line://msg/text/ uri carrying the url-encoded share text.
     */
    private static Uri generateLineUri(String url, int shareType) {
        StringBuilder urlBuilder = new StringBuilder();
        String lineScheme = "line://msg/";
        String type = "text/";
        urlBuilder.append(lineScheme);
        urlBuilder.append(type);
        try {
            urlBuilder.append(URLEncoder.encode(buildContent(url, shareType), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Uri.parse(urlBuilder.toString());
    }

    /**
     * Unlike the other share methods, the Facebook share does not shorten the url. It passes it
     * straight to the host's BiuSdk callback.
     */
    public static void shareToFB(final Activity activity, final String url, final String mVideoCtid, final String mVideoType, final boolean needShareReward) {
        TLog.i(TAG, "shareToFB -- > mVideoCtid = [%s], url = [%s]", mVideoCtid, url);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        if ((!NetworkUtil.isConnected(activity))) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        BiuSdk.getBiuCallback().shareToFB(activity, url, new IShareCallback() {
            @Override
            public void onSuccess(String result) {
                TLog.i(getClass().getSimpleName(), "result = [%s]", result);
                // Every outcome is reported to MonitorAssist with code 299 and whether the
                // Facebook app is installed. Each outcome is also logged to the tracker with its
                // own result string.
                MonitorAssist.shareResult(299, "success", result, isThirdPartyShareAppInstalled(BiuSdk.getContext(), SHARE_PKGNAME_FACEBOOK), System.currentTimeMillis());

                // The reward broadcast goes out only for a successful share that asked for a
                // reward.
                if (needShareReward) {
                    VeeuIntentMaker.shareVideoBroadcast();
                }
                EventLog.ShareInfo info = new EventLog.ShareInfo();
                info.share_platform = "facebook";
                info.share_result = "success";
                VeeuApplicationTracker.getIns().shareResult(info, System.currentTimeMillis());
            }

            @Override
            public void onCancel() {
                TLog.i(getClass().getSimpleName(), "onCancel");
                MonitorAssist.shareResult(299, "cancel", "onCancel", isThirdPartyShareAppInstalled(BiuSdk.getContext(), SHARE_PKGNAME_FACEBOOK), System.currentTimeMillis());
                EventLog.ShareInfo info = new EventLog.ShareInfo();
                info.share_platform = "facebook";
                info.share_result = "cancel";
                VeeuApplicationTracker.getIns().shareResult(info, System.currentTimeMillis());
            }

            @Override
            public void onError(String error) {
                TLog.i(getClass().getSimpleName(), "error = [%s]", error);
                MonitorAssist.shareResult(299, "error", "onError; msg : " + error, isThirdPartyShareAppInstalled(BiuSdk.getContext(), SHARE_PKGNAME_FACEBOOK), System.currentTimeMillis());
                EventLog.ShareInfo info = new EventLog.ShareInfo();
                info.share_platform = "facebook";
                info.failure_reason = "error_message=" + error;
                info.share_result = "failure";
                VeeuApplicationTracker.getIns().shareResult(info, System.currentTimeMillis());
            }

            @Override
            public void onSetCallbackManager(CallbackManager callbackManager) {
                sCallbackManager = callbackManager;
            }
        });

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves packageInfo null and gives false. The stack trace is printed only in debug builds.
     */
    private static boolean isThirdPartyShareAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            TLog.i(TAG, "packageInfo = [%s]", packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            if (TLog.DBG) {
                e.printStackTrace();
            }
        } finally {
            return packageInfo == null ? false : true;
        }
    }

    /**
     * The request code decides the reward path: 10002 is handled by onActivityResult, while 10003
     * is started but never checked there.
     */
    private static void shareToTwitter(final Activity context, final String url, final boolean needReward, final int shareType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        if ((!NetworkUtil.isConnected(context))) {
            ToastUtil.show(context, context.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        UrlProcessor.shorten(url, new UrlProcessor.UrlShortenCallback() {
            @Override
            public void onFailure(String url2) {
                context.runOnUiThread(() -> {
                    // On failure the original url is passed to the host. The text still comes from
                    // buildContent(shareType), without a url.
                    Intent intent = BiuSdk.getBiuCallback().shareToTwitter(context, url, buildContent(shareType));

                    // The host callback may return null, for example when it cannot build a
                    // Twitter intent. In that case nothing is launched and no error is shown.
                    if (intent != null) {
                        if (needReward) {
                            context.startActivityForResult(intent, 10002);
                        } else {
                            context.startActivityForResult(intent, 10003);
                        }
                    }
                });
            }

            @Override
            public void onResponse(String url2) {
                context.runOnUiThread(() -> {
                    Intent intent = BiuSdk.getBiuCallback().shareToTwitter(context, url2, buildContent(shareType));
                    if (intent != null) {
                        if (needReward) {
                            context.startActivityForResult(intent, 10002);
                        } else {
                            context.startActivityForResult(intent, 10003);
                        }
                    }
                });
            }
        });

    }

    /**
     * Only the url is checked up front. A null activity is checked inside each callback, so
     * shortening still runs, but nothing is copied.
     */
    private static void copyLink(final Activity context, String url, int shareType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        UrlProcessor.shorten(url, new UrlProcessor.UrlShortenCallback() {
            @Override
            public void onFailure(String message) {
                if (context != null) {
                    context.runOnUiThread(() -> {
                        // The clipboard is taken from the SDK's context, and the toast is shown on
                        // the calling activity. Both run on the UI thread.
                        ClipboardManager clipboardManager = (ClipboardManager) BiuSdk.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // On failure the full original url is copied inside the template text.
                        clipboardManager.setText(buildContent(url, shareType));
                        ToastUtil.show(context, context.getResources().getString(R.string.copied));
                    });
                }
            }

            @Override
            public void onResponse(String url) {
                if (context != null) {
                    context.runOnUiThread(() -> {
                        ClipboardManager clipboardManager = (ClipboardManager) BiuSdk.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(buildContent(url, shareType));
                        ToastUtil.show(context, context.getResources().getString(R.string.copied));
                    });
                }
            }
        });

    }

    /**
     * Adds host user id, os=adr, the platform code, the current time in milliseconds and, when a
     * device id exists, its SHA-1 under "d". For example, a url whose query is id=7, shared as
     * "wa", gains &u=<user>&os=adr&sp=wa&ts=<now>&d=<hash>.
     */
    private static String appendDefaultParam(Context context, String url, String platform) {
        // Existing query parameters are kept, and the new ones are appended after them. A link
        // that already has "sp" will carry two values for it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("u", SPUtils.getIns().getHostUserId());
        builder.appendQueryParameter("os", "adr");
        builder.appendQueryParameter("sp", platform);
        builder.appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        String deviceInfo = Utils.getDeviceId(context);
        if (deviceInfo != null) {
            builder.appendQueryParameter("d", EncryptUtil.encryptSHA1ToString(deviceInfo));
        }

        return builder.toString();
    }
}
