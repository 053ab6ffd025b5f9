/*
 * Share screen that renders captureLayout to an image file and forwards it to
 * EncourageShareActivity on one of four channels. Each button's listener, routed through a click
 * aspect, calls the matching shareTo method. That method saves the view, builds the channel's
 * parameter object and starts the share screen with a channel number and those parameters.
 * Facebook receives the raw file path plus a token, while Twitter, Instagram and others receive a
 * FileProvider content URI. The shareTo methods are protected so subclasses can override them.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.galrerix.sharekits.channel.facebook.FacebookParam;
import com.daltedex.galrerix.sharekits.channel.instagram.InstagramParam;
import com.daltedex.galrerix.sharekits.channel.others.OtherParam;
import com.daltedex.galrerix.sharekits.channel.twitter.TwitterParam;

import java.io.File;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.share.EncourageShareActivity;
import step.tracker.pedometer.stepcounter.utils.SendUtils;

public class ShareEncourageActivity extends BaseActivity {

    /**
     * Path of the latest capture, overwritten by every share; each shareTo method launches nothing
     * while it is empty.
     */
    protected String filePath = "";
    /**
     * Passed to Facebook only, and only when non-empty.
     */
    protected String shareTitle = "";
    protected String shareDescription = "";

    protected ImageView shareFacebookButton;
    protected ImageView shareTwitterButton;
    protected ImageView shareInstagramButton;
    protected ImageView shareOthersButton;
    private ImageView closeButton;
    private RelativeLayout captureLayout;

    @Override
    protected SmToolbarType getToolbarType() {
        return BaseActivity.SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareFacebookButton = findViewById(R.id.shareFacebook);
        shareTwitterButton = findViewById(R.id.shareTwitter);
        shareInstagramButton = findViewById(R.id.shareInstagram);
        shareOthersButton = findViewById(R.id.shareOthers);

        // Must come after the four buttons are looked up, since it dereferences them.
        setClickListeners();

        captureLayout = findViewById(R.id.rl_share_capture);
        closeButton = findViewById(R.id.iv_share_en_close);

        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_encourage;
    }

    protected void setClickListeners() {
        shareFacebookButton.setOnClickListener(new ShareEncourageActivity$1(this));

        shareTwitterButton.setOnClickListener(new ShareEncourageActivity$2(this));

        shareInstagramButton.setOnClickListener(new ShareEncourageActivity$3(this));

        shareOthersButton.setOnClickListener(new ShareEncourageActivity$4(this));
    }

    protected void shareToFacebook() {
        filePath = SendUtils.saveViewToFile(captureLayout);

        // When the capture yields no path, nothing is launched and no message is shown.
        if (!TextUtils.isEmpty(filePath)) {
            FacebookParam facebookParam = new FacebookParam();
            facebookParam.setFilePath(filePath);
            // Facebook parameters carry a token from TokenProvider, which the other channels do
            // not get.
            facebookParam.setValidToken(TokenProvider.getToken(this));
            if (!TextUtils.isEmpty(shareTitle)) {
                facebookParam.setTitle(shareTitle);
            }
            if (!TextUtils.isEmpty(shareDescription)) {
                facebookParam.setDescription(shareDescription);
            }
            launchFacebookShare(facebookParam);
        }
    }

    protected void shareToTwitter() {
        filePath = SendUtils.saveViewToFile(captureLayout);

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // Converts the file into a content URI under the authority named in the string
            // resource. FileProvider throws IllegalArgumentException if the file lies outside the
            // paths configured for that authority.
            Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), file);
            TwitterParam twitterParam = new TwitterParam();
            twitterParam.setFileUri(uri.toString());
            launchTwitterShare(twitterParam);
        }
    }

    protected void shareToInstagram() {
        filePath = SendUtils.saveViewToFile(captureLayout);

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), file);
            InstagramParam instagramParam = new InstagramParam(uri.toString());
            launchInstagramShare(instagramParam);
        }
    }

    protected void shareToOthers() {
        filePath = SendUtils.saveViewToFile(captureLayout);

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), file);
            OtherParam otherParam = new OtherParam("", uri.toString(), "");
            launchOtherShare(otherParam);
        }
    }

    /**
     * The four launchers differ only in channel number and parameter type: 0 for Facebook, 1 for
     * Twitter, 2 for Instagram, 3 for others. Each number is sent under CHANNEL_TYPE, with the
     * parameters under CHANNEL_PARAMS.
     */
    private void launchFacebookShare(FacebookParam facebookParam) {
        Intent intent = new Intent(this, EncourageShareActivity.class);
        int channel = 0;
        intent.putExtra("CHANNEL_TYPE", channel);
        intent.putExtra("CHANNEL_PARAMS", facebookParam);
        startActivity(intent);
    }

    private void launchTwitterShare(TwitterParam twitterParam) {
        Intent intent = new Intent(this, EncourageShareActivity.class);
        int channel = 1;
        intent.putExtra("CHANNEL_TYPE", channel);
        intent.putExtra("CHANNEL_PARAMS", twitterParam);
        startActivity(intent);
    }

    private void launchInstagramShare(InstagramParam instagramParam) {
        Intent intent = new Intent(this, EncourageShareActivity.class);
        int channel = 2;
        intent.putExtra("CHANNEL_TYPE", channel);
        intent.putExtra("CHANNEL_PARAMS", instagramParam);
        startActivity(intent);
    }

    /**
     * Unlike the other three launchers this one is public, so other classes can start an
     * others-channel share with their own parameters.
     */
    public void launchOtherShare(OtherParam otherParam) {
        Intent intent = new Intent(this, EncourageShareActivity.class);
        int channel = 3;
        intent.putExtra("CHANNEL_TYPE", channel);
        intent.putExtra("CHANNEL_PARAMS", otherParam);
        startActivity(intent);
    }
}
