/*
 * Carries the titles, descriptions, hashtag, link, image resource and aspect-ratio string used to
 * build a share. Each setter stores its argument and returns this, so values can be chained.
 * Fields that are never set stay null, false or 0.
 */
package step.tracker.pedometer.stepcounter.data.bean;

import java.io.Serializable;

public class CommonShareBean implements Serializable {
    /**
     * Kept as a string; this class never parses or checks it.
     */
    public String dimensionRatio;
    public String title;
    public String description;
    public String shareTitle;
    public String shareDescription;
    public String shareHashTag;
    public String shareLinkUrl;
    /**
     * Has no chained setter, so it has to be assigned directly and stays false otherwise.
     */
    public boolean isShowAppIcon;
    public int imageResId;


    public CommonShareBean setDimensionRatio(String dimensionRatio) {
        this.dimensionRatio = dimensionRatio;
        return this;
    }

    public CommonShareBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonShareBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public CommonShareBean setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public CommonShareBean setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
        return this;
    }

    public CommonShareBean setShareHashTag(String shareHashTag) {
        this.shareHashTag = shareHashTag;
        return this;
    }

    public CommonShareBean setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
        return this;
    }

    public CommonShareBean setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }
}
