/*
 * Lets the user share an invite link to the app through Facebook, Twitter, Instagram or the system
 * share sheet. On create it builds the share URL from the channel's server, the channel name and
 * the language, adds extra query parameters, and then requests a short form in the background.
 * Twitter and the share sheet use the short URL once it arrives and the long one until then;
 * Facebook always uses the long URL. Twitter and Instagram also attach the preview image, saved to
 * a file and exposed through a FileProvider content URI.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.galrerix.sharekits.ShareNavigator;
import com.daltedex.galrerix.sharekits.channel.facebook.FacebookParam;
import com.daltedex.galrerix.sharekits.channel.instagram.InstagramParam;
import com.daltedex.galrerix.sharekits.channel.twitter.TwitterParam;
import com.daltedex.galrerix.sharekits.daltedex.Utils;
import com.daltedex.ezalter.EzalterClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import step.tracker.pedometer.stepcounter.BaseApplication;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ShortUrlBean;
import step.tracker.pedometer.stepcounter.utils.SendUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.utils.UserShareRecordHelper;

public class ShareAppActivity extends BaseActivity {
    /**
     * Path of the last saved preview image; it stays empty until a Twitter or Instagram share
     * saves one.
     */
    protected String imagePath = "";
    //分享图片预览的ImageView
    private ImageView previewImage;
    protected ImageView facebookButton;
    protected ImageView twitterButton;
    protected ImageView instagramButton;
    protected ImageView othersButton;
    private ImageView closeButton;
    //分享的Url
    private String shareUrl = "";
    /**
     * Stays empty until the short-link request succeeds, and remains empty if it fails.
     */
    private String shortUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_app;
    }

    @Override
    protected BaseActivity.SmToolbarType getToolbarType() {
        return BaseActivity.SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bbase.getUsage().recordEventValue("Share_App_PV", UsageConstant.getDefaultValue());
        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        instagramButton = findViewById(R.id.shareInstagram);
        othersButton = findViewById(R.id.shareOthers);
        closeButton = findViewById(R.id.close);
        previewImage = findViewById(R.id.preview_img);
        facebookButton.setOnClickListener(view -> onFacebookClick(view));
        twitterButton.setOnClickListener(view -> onTwitterClick(view));
        instagramButton.setOnClickListener(view -> onInstagramClick(view));
        othersButton.setOnClickListener(view -> onOthersClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        // shareUrl is built synchronously here, so it is ready before any click; only shortUrl
        // arrives later.
        buildShareUrl();

    }

    private void onFacebookClick(View view) {
        shareToFacebook();
    }

    private void onTwitterClick(View view) {
        shareToTwitter();
    }

    private void onInstagramClick(View view) {
        shareToInstagram();
    }

    private void onOthersClick(View view) {
        shareToOthers();
    }

    private void onCloseClick(View view) {
        bbase.getUsage().recordEventValue("Share_App_Close_Click", UsageConstant.getDefaultValue());
        ShareAppActivity.this.finish();
    }

    private void buildShareUrl() {
        String language = StringUtil.getLanguageCode(BaseApplication.getAppContext());
        int channelId = Utils.getChannelId(this);
        String channelName = Utils.getChannelName(this, channelId);
        // The base is the channel's server URL followed by a fixed local path resource. The suffix
        // resource is then formatted with the channel name and the language code, in that order.
        String baseUrl = Utils.getServerUrl(this, channelId) + getResources().getString(R.string.default_server_local);
        shareUrl = baseUrl + String.format(getResources().getString(R.string.share_img_url_suffix), channelName, language);
        Uri uri = Uri.parse(shareUrl);
        Uri.Builder builder = uri.buildUpon();
        EzalterClient ezalterClient = EzalterClient.getInstance();
        // EzalterClient adds its query parameters before the URL is shortened, so the short link
        // points at the full URL including them.
        Uri uriNew = ezalterClient.appendParams(builder);
        shareUrl = uriNew.toString();
        // Has to come after shareUrl is final, because the short link is requested for its value
        // at this moment.
        requestShortUrl();
    }

    /**
     * 获取短链
     */
    private void requestShortUrl() {
        STHttpDaoFactory.getUserHttpDao().getShortUrl(shareUrl, new HttpLoadCallback<ShortUrlBean>() {

            @Override
            public void onLoaded(ShortUrlBean result) {
                if (result != null) {
                    // A null result leaves shortUrl empty, so sharing falls back to the long URL.
                    shortUrl = result.getShort_url();
                }
            }

            @Override
            public void onFailed(HttpFailedException error) {
                //Do nothing
            }
        });
    }

    protected void shareToFacebook() {
        // Each share action records the share and its event first, so both are counted even when
        // the share is skipped later.
        UserShareRecordHelper.recordUserShare();
        bbase.getUsage().recordEventValue("Share_App_Fb_Click", UsageConstant.getDefaultValue());
        String title = getResources().getString(R.string.share_default_title);
        String description = getResources().getString(R.string.share_app_sdk_content);
        // The title and description strings are joined onto the URL exactly as they are.
        String url = shareUrl + "&title=" + title + "&description=" + description;
        String hashTag = getResources().getString(R.string.default_hashtag);
        FacebookParam facebookParam = new FacebookParam();
        facebookParam.setHashTag(hashTag);
        facebookParam.setLinkUrl(url);
        ShareNavigator.getInstance().startFacebookMessage(this, facebookParam);
    }


    protected void shareToTwitter() {
        UserShareRecordHelper.recordUserShare();
        bbase.getUsage().recordEventValue("Share_App_Twitter_Click", UsageConstant.getDefaultValue());
        // Renders the preview image to a file; an empty path means the save failed, and then
        // nothing is shared.
        imagePath = SendUtils.saveViewToFile(previewImage);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            String authority = getResources().getString(R.string.step_share_authority);
            // The authority has to match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, authority, file);
            TwitterParam twitterParam = new TwitterParam();
            twitterParam.setFileUri(uri.toString());
            String url = shareUrl;
            if (!TextUtils.isEmpty(shortUrl)) {
                url = shortUrl;
            }
            // If the URL cannot be parsed, the link stays unset and the image is still shared.
            try {
                twitterParam.setLinkUrl(new URL(url));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ShareNavigator.getInstance().startTwitterShare(this, twitterParam);
        }
    }

    protected void shareToInstagram() {
        UserShareRecordHelper.recordUserShare();
        bbase.getUsage().recordEventValue("Share_App_Ins_Click", UsageConstant.getDefaultValue());
        imagePath = SendUtils.saveViewToFile(previewImage);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            String authority = getResources().getString(R.string.step_share_authority);
            Uri uri = FileProvider.getUriForFile(this, authority, file);
            InstagramParam instagramParam = new InstagramParam(uri.toString());
            ShareNavigator.getInstance().startInstagramShare(this, instagramParam);
        }
    }

    protected void shareToOthers() {
        UserShareRecordHelper.recordUserShare();
        bbase.getUsage().recordEventValue("Share_App_Other_Click", UsageConstant.getDefaultValue());
        String dialogTitle = getResources().getString(R.string.share_via_7_fit);
        String url = shareUrl;
        if (!TextUtils.isEmpty(shortUrl)) {
            url = shortUrl;
        }
        // The link is appended right after the content text, with no separator added here.
        SendUtils.shareText(getResources().getString(R.string.share_app_content) + url, dialogTitle);
    }


}
