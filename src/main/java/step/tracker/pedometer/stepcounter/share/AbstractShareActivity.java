/*
 * Base activity for screens that share an image file to Facebook, Twitter, Instagram or another
 * app. onCreate looks up four image buttons and gives each a listener whose click ends in the
 * matching shareTo method. Subclasses set filePath, and for Facebook optionally a title,
 * description and hash tag, before a click. Each shareTo method returns without doing anything
 * while filePath is empty. Otherwise it asks ShareNavigator to open the share and then records the
 * share through UserShareRecordHelper.
 */
package step.tracker.pedometer.stepcounter.share;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.galrerix.sharekits.ShareNavigator;
import com.daltedex.galrerix.sharekits.channel.facebook.FacebookParam;
import com.daltedex.galrerix.sharekits.channel.instagram.InstagramParam;
import com.daltedex.galrerix.sharekits.channel.others.OtherParam;
import com.daltedex.galrerix.sharekits.channel.twitter.TwitterParam;

import java.io.File;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.BaseActivity;
import step.tracker.pedometer.stepcounter.utils.UserShareRecordHelper;

public abstract class AbstractShareActivity extends BaseActivity {
    protected ImageView shareFacebook;
    protected ImageView shareTwitter;
    protected ImageView shareInstagram;
    protected ImageView shareOthers;
    /**
     * Empty by default, which turns all four share buttons into no-ops until a subclass sets a
     * path.
     */
    protected String filePath = "";
    /**
     * Title, description and hash tag are read only by shareToFacebook.
     */
    protected String shareTitle = "";
    protected String shareDescription = "";
    protected String shareHashTag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must already contain these four ids when this runs; a missing one
        // leaves a null field, and setClickListeners then throws.
        shareFacebook = (ImageView) findViewById(R.id.shareFacebook);
        shareTwitter = (ImageView) findViewById(R.id.shareTwitter);
        shareInstagram = (ImageView) findViewById(R.id.shareInstagram);
        shareOthers = (ImageView) findViewById(R.id.shareOthers);
        setClickListeners();
    }

    /**
     * Protected so subclasses can re-wire the buttons; each listener keeps this activity to call
     * back into the shareTo methods.
     */
    protected void setClickListeners() {
        shareFacebook.setOnClickListener(new AbstractShareActivity$1(this));
        shareTwitter.setOnClickListener(new AbstractShareActivity$2(this));
        shareInstagram.setOnClickListener(new AbstractShareActivity$3(this));
        shareOthers.setOnClickListener(new AbstractShareActivity$4(this));
    }

    protected void shareToFacebook() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        FacebookParam facebookParam = new FacebookParam();
        // Facebook receives the raw file path, while the other three channels receive a content
        // URI.
        facebookParam.setFilePath(filePath);
        facebookParam.setValidToken(TokenProvider.getToken(this));
        // Each optional text is set only when non-empty; empty strings leave that field of the
        // param unset.
        if (!TextUtils.isEmpty(shareTitle)) {
            facebookParam.setTitle(shareTitle);
        }
        if (!TextUtils.isEmpty(shareDescription)) {
            facebookParam.setDescription(shareDescription);
        }
        if (!TextUtils.isEmpty(shareHashTag)) {
            facebookParam.setHashTag(shareHashTag);
        }
        ShareNavigator.getInstance().startFacebookShare(this, facebookParam);
        // Recorded as soon as the share is requested, not when it completes.
        UserShareRecordHelper.recordUserShare();
    }

    protected void shareToTwitter() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // The URI is built by FileProvider under the authority read from step_share_authority. The
        // file must lie in a directory that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), file);
        TwitterParam twitter = new TwitterParam();
        twitter.setFileUri(uri.toString());
        ShareNavigator.getInstance().startTwitterShare(this, twitter);
        UserShareRecordHelper.recordUserShare();
    }

    protected void shareToInstagram() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), file);
        // Instagram takes the URI string in its constructor rather than through a setter.
        InstagramParam instagram = new InstagramParam(uri.toString());
        ShareNavigator.getInstance().startInstagramShare(this, instagram);
        UserShareRecordHelper.recordUserShare();
    }


    protected void shareToOthers() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), file);
        // Only the middle argument, the file URI, is filled; the other two are empty strings.
        OtherParam otherParam = new OtherParam("", uri.toString(), "");
        ShareNavigator.getInstance().startOtherShare(this, otherParam);
        UserShareRecordHelper.recordUserShare();
    }
}
