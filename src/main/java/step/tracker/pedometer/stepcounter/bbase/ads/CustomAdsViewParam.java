/*
 * Carries layout options for CustomAdView. The one-argument constructor leaves isShowLogo false,
 * so the icon is hidden.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

public class CustomAdsViewParam {
    public float widthHeightRatio;
    public boolean isShowLogo;

    public CustomAdsViewParam(float widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

    public CustomAdsViewParam(float widthHeightRatio, boolean isShowLogo) {
        this.widthHeightRatio = widthHeightRatio;
        this.isShowLogo = isShowLogo;
    }
}
